/* Stand-in for the Paper/Bukkit API: org.bukkit.configuration.file.YamlConfiguration (on snakeyaml). */
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setAllowUnicode(true);
        dump.setIndent(2);
        dump.setSplitLines(false);
        LoaderOptions load = new LoaderOptions();
        load.setMaxAliasesForCollections(Integer.MAX_VALUE);
        load.setCodePointLimit(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    @Override
    public String saveToString() {
        boolean copy = options().copyDefaults();
        // Missing defaults are written into this section and stay there after the save, whereas
        // Bukkit leaves the section unchanged and only adds the defaults to the saved text.
        if (copy) copyMissingDefaults();
        options().copyDefaults(false);
        try {
            String dump = yaml().dump(toPlain(this));
            return dump.equals("{}\n") ? "" : dump;
        } finally {
            options().copyDefaults(copy);
        }
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            // Comments in the text are dropped on load here, unlike Bukkit, which by default keeps
            // them and writes them back on save.
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        if (input != null) ((Map<?, ?>) input).forEach((k, v) -> set(String.valueOf(k), v));
    }

    private void copyMissingDefaults() {
        Configuration defs = getDefaults();
        if (defs != null) for (String key : defs.getKeys(true)) {
            if (get(key, null) != null || underValue(key)) continue;
            Object v = defs.get(key);
            if (v instanceof ConfigurationSection) createSection(key);
            else set(key, v instanceof List<?> l ? new ArrayList<>(l) : v);
        }
    }

    private boolean underValue(String key) {
        for (int dot = key.indexOf('.'); dot != -1; dot = key.indexOf('.', dot + 1)) {
            Object o = get(key.substring(0, dot), null);
            if (o != null && !(o instanceof ConfigurationSection)) return true;
        }
        return false;
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object v = section.get(key, null);
            if (v != null) out.put(key, v instanceof ConfigurationSection cs ? toPlain(cs) : v);
        }
        return out;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
