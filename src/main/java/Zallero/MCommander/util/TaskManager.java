/*
 * Runs work for a player on that player's own scheduler (Paper's entity scheduler), always on a
 * later tick and never inline. Paper needs delays of at least one tick, so shorter ones are raised
 * to one. Tasks for a player who has left are dropped by Paper.
 */
package Zallero.MCommander.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class TaskManager {

    private static JavaPlugin plugin;

    private TaskManager() {}

    public static void init(JavaPlugin pl) {
        plugin = pl;
    }

    public static void run(Player player, Runnable r) {
        player.getScheduler().run(plugin, task -> r.run(), null);
    }

    public static void runLater(Player player, long ticks, Runnable r) {
        player.getScheduler().runDelayed(plugin, task -> r.run(), null, Math.max(1L, ticks));
    }

    public static void runTimer(Player player, Runnable r, long delay, long period) {
        player.getScheduler().runAtFixedRate(plugin, task -> r.run(), null, Math.max(1L, delay), Math.max(1L, period));
    }

    /**
     * Teleports only this player, asynchronously as Paper does, and runs after for the player
     * once the teleport has succeeded.
     */
    public static void teleportSolo(Player player, Location loc, Runnable after) {
        player.teleportAsync(loc).thenAccept(ok -> {
            if (Boolean.TRUE.equals(ok) && after != null) run(player, after);
        });
    }
}
