/* Stand-in for the Paper/Bukkit API: org.bukkit.Bukkit. */
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.profile.PlayerProfile;

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /**
     * Replacing a server that is already set is allowed here; Bukkit throws
     * UnsupportedOperationException once a server is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    @Deprecated
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer[] getOfflinePlayers() { return server.getOfflinePlayers(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Entity getEntity(UUID uuid) { return server.getEntity(uuid); }
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style, flags);
    }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }
    public static PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
        return server.createPlayerProfile(uniqueId, name);
    }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static PluginCommand getPluginCommand(String name) { return server.getPluginCommand(name); }
    public static ItemFactory getItemFactory() { return server.getItemFactory(); }

    public static Logger getLogger() {
        Server s = server;
        // Without a server this stub returns the "Minecraft" logger, where Bukkit dereferences the
        // null server.
        return s != null ? s.getLogger() : Logger.getLogger("Minecraft");
    }
}
