/*
 * Loads the chosen language file from the Lang folder and hands out its texts. updateLangFile
 * adds the default keys that the file lacks and keeps every text the owner changed. Lang/<lang>.yml
 * is used when it exists, en.yml otherwise; a key missing from the file falls back to its default.
 */
package Zallero.MCommander.lang;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class LangManager {

    private static final Map<String, String> DEFAULTS = LangGenerator.getEN();

    private static volatile YamlConfiguration messages = new YamlConfiguration();

    private LangManager() {}

    public static void updateLangFile(JavaPlugin plugin, String lang) {
        File langFolder = new File(plugin.getDataFolder(), "Lang");
        LangGenerator.createLangFiles(langFolder);

        File file = langFile(langFolder, lang);
        YamlConfiguration cfg = new YamlConfiguration();
        try {
            // A file that fails to parse is left untouched rather than overwritten with defaults.
            cfg.load(file);
            boolean changed = false;
            for (Map.Entry<String, String> e : DEFAULTS.entrySet()) {
                if (cfg.contains(e.getKey())) continue;
                cfg.set(e.getKey(), e.getValue());
                changed = true;
            }
            if (changed) cfg.save(file);
        } catch (IOException | InvalidConfigurationException e) {
            plugin.getLogger().severe("Unable to update language file " + file.getName() + ": " + e.getMessage());
        }
    }

    public static void load(File langFolder, String lang) {
        messages = YamlConfiguration.loadConfiguration(langFile(langFolder, lang));
    }

    /**
     * The loaded text, else the default; an unknown key comes back as the key itself.
     */
    public static String get(String key) {
        return messages.getString(key, DEFAULTS.getOrDefault(key, key));
    }

    private static File langFile(File langFolder, String lang) {
        File file = new File(langFolder, lang + ".yml");
        return file.exists() ? file : new File(langFolder, "en.yml");
    }
}
