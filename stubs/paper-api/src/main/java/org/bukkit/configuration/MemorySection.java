/* Stand-in for the Paper/Bukkit API: org.bukkit.configuration.MemorySection. */
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path, fullPath;

    protected MemorySection() {
        if (!(this instanceof Configuration c)) throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        root = c; parent = null; path = ""; fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        // This constructor checks nothing, where Bukkit rejects a null parent or path and a parent
        // with no root.
        this.parent = parent; this.path = path; root = parent.getRoot(); fullPath = createPath(parent, path);
    }

    public static String createPath(ConfigurationSection section, String key) {
        String base = section.getCurrentPath();
        if (base == null || base.isEmpty()) return key;
        return key == null || key.isEmpty() ? base : base + "." + key;
    }

    private ConfigurationSection copiedDefaults() {
        return root != null && root.options().copyDefaults() ? getDefaultSection() : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        ConfigurationSection defs = copiedDefaults();
        if (defs != null) result.addAll(defs.getKeys(deep));
        map.forEach((k, v) -> {
            result.add(k);
            if (deep && v instanceof ConfigurationSection sub) for (String s : sub.getKeys(true)) result.add(k + "." + s);
        });
        return result;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        ConfigurationSection defs = copiedDefaults();
        if (defs != null) result.putAll(defs.getValues(deep));
        map.forEach((k, v) -> {
            result.put(k, v);
            if (deep && v instanceof ConfigurationSection sub) sub.getValues(true).forEach((s, sv) -> result.put(k + "." + s, sv));
        });
        return result;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isSet(String path) { return copiedDefaults() != null ? contains(path) : get(path, null) != null; }
    public String getCurrentPath() { return fullPath; }
    public String getName() { return path; }
    public Configuration getRoot() { return root; }
    public ConfigurationSection getParent() { return parent; }
    public Object get(String path) { return get(path, getDefault(path)); }

    private MemorySection holder(String path, boolean create) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Path cannot be null or empty");
        MemorySection section = this;
        for (int start = 0, dot; (dot = path.indexOf('.', start)) != -1; start = dot + 1) {
            String node = path.substring(start, dot);
            // A missing node ends a read here; Bukkit walks through getConfigurationSection, which
            // creates an empty section where the defaults hold one.
            if (section.map.get(node) instanceof MemorySection sub) section = sub;
            else if (create) section = (MemorySection) section.createSection(node);
            else return null;
        }
        return section;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    public Object get(String path, Object def) {
        if (path != null && path.isEmpty()) return this;
        MemorySection section = holder(path, false);
        Object result = section == null ? null : section.map.get(last(path));
        return result == null ? def : result;
    }

    public void set(String path, Object value) {
        MemorySection section = holder(path, value != null);
        if (section == null) return;
        // Map and section values are turned into new sections here, while Bukkit's set stores the
        // given object as it is.
        String key = last(path);
        if (value == null) section.map.remove(key);
        else if (value instanceof Map<?, ?> m) section.createSection(key, m);
        else if (value instanceof ConfigurationSection cs) section.createSection(key, cs.getValues(false));
        else section.map.put(key, value);
    }

    public ConfigurationSection createSection(String path) {
        MemorySection section = holder(path, true);
        MemorySection result = new MemorySection(section, last(path));
        section.map.put(last(path), result);
        return result;
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
        return section;
    }

    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }
    public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, getDefault(path) instanceof Boolean b && b); }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }
    public double getDouble(String path) { return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0); }
    public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    public long getLong(String path) { return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0); }
    public long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }
    public List<?> getList(String path) { return getList(path, getDefault(path) instanceof List<?> l ? l : null); }
    public List<?> getList(String path, List<?> def) { return get(path, def) instanceof List<?> l ? l : def; }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) for (Object o : list) {
            if (o instanceof String || o instanceof Character || o instanceof Boolean || o instanceof Number) result.add(String.valueOf(o));
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) return val instanceof ConfigurationSection cs ? cs : null;
        return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getDefaultSection() {
        Configuration defaults = root == null ? null : root.getDefaults();
        return defaults != null && defaults.isConfigurationSection(fullPath) ? defaults.getConfigurationSection(fullPath) : null;
    }

    public void addDefault(String path, Object value) { root.addDefault(createPath(this, path), value); }

    protected Object getDefault(String path) {
        Configuration defaults = root == null ? null : root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + fullPath + "', root='" + root.getClass().getSimpleName() + "']"; }
}
