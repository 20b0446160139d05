/*
 * Keeps per-player fly data in one YAML file, Storage/fly.yml, under the plugin folder. The
 * "enabled" key holds a list of player UUID strings, and "last.<uuid>" holds a saved world,
 * position, facing and flying flag. All state lives in two static fields that init must fill
 * before any read or write, and every change rewrites the whole file. migrateOldFlyFolder merges
 * an older Fly/Fly.yml into the new file and deletes the old folder only after that save succeeds.
 */
package Zallero.MCommander.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class FlyStorage {

    private FlyStorage() { }

    private static File file;
    private static YamlConfiguration cfg;

    public static void init(JavaPlugin plugin) {
        File dir = new File(plugin.getDataFolder(), "Storage");
        if(!dir.exists()) dir.mkdirs();
        file = new File(dir, "fly.yml");
        if(!file.exists()) {
            try { file.createNewFile(); } catch(IOException ignored) {}
        }
        cfg = YamlConfiguration.loadConfiguration(file);
    }

    public static void migrateOldFlyFolder(JavaPlugin plugin) {
        File oldDir = new File(plugin.getDataFolder(), "Fly");
        if(!oldDir.exists() || !oldDir.isDirectory()) return;
        File oldFile = new File(oldDir, "Fly.yml");
        if(!oldFile.exists()) return;

        File newDir = new File(plugin.getDataFolder(), "Storage");
        if(!newDir.exists()) newDir.mkdirs();
        File newFile = new File(newDir, "fly.yml");

        YamlConfiguration oldCfg = YamlConfiguration.loadConfiguration(oldFile);
        YamlConfiguration newCfg = YamlConfiguration.loadConfiguration(newFile);

        // New entries first, then old ones not yet present
        List<String> oldEnabled = oldCfg.getStringList("enabled");
        List<String> newEnabled = newCfg.getStringList("enabled");
        // The LinkedHashSet keeps first-seen order and drops repeats, so new [A, B] with old [B,
        // C] gives [A, B, C].
        Set<String> merged = new LinkedHashSet<>(newEnabled);
        merged.addAll(oldEnabled);
        newCfg.set("enabled", new ArrayList<>(merged));

        ConfigurationSection oldLast = oldCfg.getConfigurationSection("last");
        if(oldLast != null) {
            ConfigurationSection newLast = newCfg.getConfigurationSection("last");
            if(newLast == null) newLast = newCfg.createSection("last");
            for(String key : oldLast.getKeys(false)) {
                // Positions already in the new file win, and an old entry is copied only when its
                // UUID key is absent.
                if(newLast.contains(key)) continue;
                newLast.set(key, oldLast.get(key));
            }
        }
        // If the save throws, the method returns before deleting anything, so the old folder stays
        // and the migration can run again later.
        try { newCfg.save(newFile); }
        catch(Exception e) {
            plugin.getLogger().severe("Fly migration failed - keeping old Fly/ folder.");
            e.printStackTrace();
            return;
        }
        deleteRecursively(oldDir);
        plugin.getLogger().info("Migrated Fly storage: Fly/ -> Storage/fly.yml");
    }

    /**
     * Deletion is depth-first: children go before their parent because File.delete does not remove
     * a non-empty directory, and its result is not checked.
     */
    private static void deleteRecursively(File f) {
        File[] kids = f.listFiles();
        if(kids != null) {
            for(File c : kids) deleteRecursively(c);
        }
        f.delete();
    }

    /**
     * Write errors are swallowed, so a failed save leaves the change only in memory.
     */
    private static void save() { try { cfg.save(file); } catch(IOException ignored) {} }

    /**
     * Entries that do not parse as UUIDs are skipped instead of failing the whole load.
     */
    public static Set<UUID> loadEnabled() {
        List<String> list = cfg.getStringList("enabled");
        Set<UUID> out = new HashSet<>();
        for(String s : list) {
            try { out.add(UUID.fromString(s)); } catch(Exception ignored) {}
        }
        return out;
    }

    public static void setEnabled(UUID uuid, boolean enabled) {
        List<String> list = cfg.getStringList("enabled");
        // Removing before adding means enabling an already enabled player does not add a second
        // copy, and disabling drops the entry.
        list.remove(uuid.toString());
        if(enabled) list.add(uuid.toString());
        cfg.set("enabled", list);
        save();
    }

    public static void saveLast(Player p, boolean wasFlying) {
        UUID id = p.getUniqueId();
        Location loc = p.getLocation();
        // Keys nest under the UUID, as in last.<uuid>.x, so each call overwrites that player's
        // previous snapshot.
        String path = "last." + id + ".";
        cfg.set(path + "world", loc.getWorld().getName());
        cfg.set(path + "x", loc.getX());
        cfg.set(path + "y", loc.getY());
        cfg.set(path + "z", loc.getZ());
        cfg.set(path + "yaw", loc.getYaw());
        cfg.set(path + "pitch", loc.getPitch());
        cfg.set(path + "flying", wasFlying);
        save();
    }

    public static LastState loadLast(UUID id) {
        String path = "last." + id + ".";
        String worldName = cfg.getString(path + "world", null);
        // Returns null both when nothing was saved for the player and when the saved world is not
        // currently loaded.
        if(worldName == null) return null;
        World w = Bukkit.getWorld(worldName);
        if(w == null) return null;
        double x = cfg.getDouble(path + "x");
        double y = cfg.getDouble(path + "y");
        double z = cfg.getDouble(path + "z");
        // Yaw and pitch are stored as floats but read back through getDouble and narrowed again.
        float yaw = (float) cfg.getDouble(path + "yaw");
        float pitch = (float) cfg.getDouble(path + "pitch");
        // A missing flag reads as not flying.
        boolean flying = cfg.getBoolean(path + "flying", false);
        return new LastState(new Location(w, x, y, z, yaw, pitch), flying);
    }

    public record LastState(Location location, boolean flying) { }
}
