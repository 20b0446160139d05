/* Stand-in for the Paper/Bukkit API: org.bukkit.Server. */
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.profile.PlayerProfile;

public interface Server {
    Player getPlayerExact(String name);
    Player getPlayer(UUID id);
    Collection<? extends Player> getOnlinePlayers();
    @Deprecated
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer[] getOfflinePlayers();
    World getWorld(String name);
    List<World> getWorlds();
    Entity getEntity(UUID uuid);
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    PlayerProfile createPlayerProfile(UUID uniqueId, String name);
    ServicesManager getServicesManager();
    PluginManager getPluginManager();
    PluginCommand getPluginCommand(String name);
    Logger getLogger();
    ItemFactory getItemFactory();
}
