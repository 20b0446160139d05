/* Stand-in for the Paper/Bukkit API: org.bukkit.entity.Player. */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    int getFoodLevel();
    void setFoodLevel(int value);
    float getSaturation();
    void setSaturation(float value);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    boolean isFlying();
    void setFlying(boolean value);
    void updateInventory();
    int getPing();
    float getWalkSpeed();
    void setWalkSpeed(float value);
    float getFlySpeed();
    void setFlySpeed(float value);

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[]{component});
        }

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
