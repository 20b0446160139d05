/* Stand-in for the Paper/Bukkit API: org.bukkit.event.player.PlayerDropItemEvent (the drop is an ItemStack here, not an Item entity). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private final ItemStack drop;
    private boolean cancelled;

    public PlayerDropItemEvent(Player player, ItemStack drop) {
        super(player);
        this.drop = drop;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    @Override
    public String toString() { return "PlayerDropItemEvent{" + player.getName() + ", " + drop + "}"; }
}
