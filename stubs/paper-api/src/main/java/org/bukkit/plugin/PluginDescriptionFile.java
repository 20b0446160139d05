/* Stand-in for the Paper/Bukkit API: org.bukkit.plugin.PluginDescriptionFile (plugin.yml, read with snakeyaml). */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name, main, version, description;
    private final List<String> depend, softDepend;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
            if (!(o instanceof Map<?, ?> m)) throw new InvalidDescriptionException("plugin.yml is not a map");
            map = m;
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "Cannot read plugin.yml");
        }
        // Bukkit also rejects a name with characters outside letters, digits, spaces, underscores,
        // dots and hyphens; this stub only swaps spaces.
        name = required(map, "name").replace(' ', '_');
        // Bukkit also rejects a main class in the org.bukkit package; this stub does not.
        main = required(map, "main");
        version = required(map, "version");
        description = map.get("description") == null ? null : map.get("description").toString();
        // A lone value becomes a one-entry list here; Bukkit rejects it.
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> c) {
            for (Map.Entry<?, ?> e : c.entrySet()) {
                Map<String, Object> props = new LinkedHashMap<>();
                if (e.getValue() instanceof Map<?, ?> p) p.forEach((k, v) -> props.put(String.valueOf(k), v));
                cmds.put(String.valueOf(e.getKey()), Collections.unmodifiableMap(props));
            }
        }
        commands = Collections.unmodifiableMap(cmds);
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object v = map.get(key);
        if (v == null) throw new InvalidDescriptionException(key + " is not defined");
        return v.toString();
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof Iterable<?> it) for (Object x : it) out.add(String.valueOf(x));
        else if (o != null) out.add(o.toString());
        return Collections.unmodifiableList(out);
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getFullName() { return name + " v" + version; }
    public String getDescription() { return description; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
