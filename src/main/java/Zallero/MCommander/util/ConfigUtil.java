/*
 * Gives static, typed access to the plugin's configuration with a built-in default for each key.
 * `init` must store the plugin before any getter runs, or every getter throws
 * `IllegalStateException` from `check`. Each getter reads the live configuration on every call, so
 * callers always see the currently loaded values without caching.
 */
package Zallero.MCommander.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigUtil {

    /**
     * Set once by `init` and shared by every getter.
     */
    private static JavaPlugin plugin;

    private ConfigUtil() {}

    public static void init(JavaPlugin pl) {
        plugin = pl;
    }

    private static void check() {
        if (plugin == null) {
            throw new IllegalStateException("ConfigUtil not initialized. Call ConfigUtil.init(plugin) in onEnable().");
        }
    }

    // -------- mob health bar --------
    public static boolean mobBarEnabled() {
        check();
        return plugin.getConfig().getBoolean("mobhealth.enabled", true);
    }
    public static int mobBarRange() {
        check();
        return plugin.getConfig().getInt("mobhealth.range", 20);
    }
    public static int mobBarPeriod() {
        check();
        // Value is in server ticks, default 2; the service raises values below 1 to 1.
        return plugin.getConfig().getInt("mobhealth.update-period-ticks", 2);
    }
    public static boolean mobBarShowPlayers() {
        check();
        return plugin.getConfig().getBoolean("mobhealth.show-players", false);
    }
    public static long mobBarDamageFlashMs() {
        check();
        // Milliseconds that a hit's damage stays in the bar title, default 700.
        return plugin.getConfig().getLong("mobhealth.damage-flash-ms", 700);
    }
    public static long mobBarShowAfterHitMs() {
        check();
        // Milliseconds the bar stays up after the last hit, default 5000.
        return plugin.getConfig().getLong("mobhealth.show-after-hit-ms", 5000);
    }

    // -------- invsee fillers --------
    public static boolean invseeFillerEnabled() {
        check();
        return plugin.getConfig().getBoolean("gui.invsee.filler.enabled", true);
    }
    public static Material invseeFillerMaterial() {
        check();
        String mat = plugin.getConfig().getString("gui.invsee.filler.material", "BLACK_STAINED_GLASS_PANE");
        // `matchMaterial` is given an empty string when the key is missing, and an unknown name
        // yields null, so both cases end up as black stained glass pane.
        Material m = Material.matchMaterial(mat == null ? "" : mat);
        return m != null ? m : Material.BLACK_STAINED_GLASS_PANE;
    }
    public static String invseeFillerName() {
        check();
        return plugin.getConfig().getString("gui.invsee.filler.name", " ");
    }

    // -------- command toggles --------
    public static boolean isCommandEnabled(String cmdKey) {
        check();
        // Key is "commands." plus the given name, so a command with no entry counts as enabled.
        return plugin.getConfig().getBoolean("commands." + cmdKey, true);
    }

    // -------- messages --------
    public static String msg(String path, String fallback) {
        check();
        // Returns the fallback when the path is absent, so callers supply their own default
        // message.
        return plugin.getConfig().getString(path, fallback);
    }

    // =========================================================
    // Fly config
    // =========================================================
    /**
     * If fly.allowed-worlds is empty — allowed in all worlds.
     * Otherwise — player must be in one of allowed worlds.
     */
    public static boolean isFlyWorldAllowed(Player p) {
        check();
        List<String> worlds = plugin.getConfig().getStringList("fly.allowed-worlds");
        if (worlds == null || worlds.isEmpty()) return true;

        String w = p.getWorld().getName();
        // Names compare case-insensitively, and null list entries are skipped.
        for (String s : worlds) {
            if (s != null && s.equalsIgnoreCase(w)) return true;
        }
        return false;
    }

    public static boolean flyBypassCreativeSpectator() {
        check();
        // Default true when the key is missing.
        return plugin.getConfig().getBoolean("fly.bypass-creative-spectator", true);
    }
}
