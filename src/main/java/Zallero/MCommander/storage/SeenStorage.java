package Zallero.MCommander.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * YAML-opslag van spelers: per UUID de laatste naam en het laatste tijdstip.
 */
public final class SeenStorage {
    private SeenStorage() {}

    private static JavaPlugin plugin;
    private static File        file;
    private static YamlConfiguration cfg;

    public static void init(JavaPlugin pl) {
        plugin = pl;
        File folder = new File(plugin.getDataFolder(), "Storage");
        if (!folder.exists()) folder.mkdirs();

        file = new File(folder, "seen.yml");
        cfg  = YamlConfiguration.loadConfiguration(file);
        save();
    }

    private static void save() {
        try { cfg.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    /* ----------- api ---------- */
    /** update / voeg speler toe. */
    public static void update(OfflinePlayer p, long epochMillis) {
        String base = "players." + p.getUniqueId();
        cfg.set(base + ".name", p.getName());
        cfg.set(base + ".lastSeen", epochMillis);
        save();
    }

    /** timestamp terug halen (0 = never). */
    public static long getLastSeen(UUID uuid) {
        return cfg.getLong("players." + uuid + ".lastSeen", 0L);
    }

    /** Naam van een speler op basis van zijn UUID. */
    public static String getLastName(UUID uuid) {
        return cfg.getString("players." + uuid + ".name", null);
    }
}
