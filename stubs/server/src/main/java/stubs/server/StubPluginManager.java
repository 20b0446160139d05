/* Stand-in server: the plug-in manager: loading by plugin.yml, enabling in depend order, and events. */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Level;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

final class StubPluginManager implements PluginManager {
    private final StubServer server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Set<JavaPlugin> attempted = new HashSet<>();
    private final List<JavaPlugin> enableOrder = new ArrayList<>();
    private final List<Loader> loaders = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Plugin plugin, Object listener, Method method, boolean ignoreCancelled) {}

    StubPluginManager(StubServer server) { this.server = server; }

    private static PluginDescriptionFile describe(File file) throws Exception {
        if (file.isDirectory()) {
            try (InputStream in = new FileInputStream(new File(file, "plugin.yml"))) { return new PluginDescriptionFile(in); }
        }
        try (JarFile jar = new JarFile(file)) {
            if (jar.getJarEntry("plugin.yml") == null) throw new InvalidDescriptionException("no plugin.yml in " + file);
            try (InputStream in = jar.getInputStream(jar.getJarEntry("plugin.yml"))) { return new PluginDescriptionFile(in); }
        }
    }

    JavaPlugin load(File file) throws Exception {
        PluginDescriptionFile desc = describe(file);
        if (getPlugin(desc.getName()) != null) throw new IllegalArgumentException("a plug-in named " + desc.getName() + " is already loaded");
        Loader loader = new Loader(file.toURI().toURL(), this);
        loaders.add(loader);
        JavaPlugin plugin;
        try {
            plugin = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            loaders.remove(loader);
            throw e;
        }
        plugin.init(server, desc, new File(server.getRoot(), "plugins/" + desc.getName()), file, loader);
        synchronized (this) { plugins.put(desc.getName().toLowerCase(Locale.ROOT), plugin); }
        desc.getCommands().forEach((name, props) -> {
            PluginCommand cmd = new PluginCommand(name, plugin);
            if (props.get("usage") != null) cmd.setUsage(props.get("usage").toString());
            List<String> aliases = new ArrayList<>();
            if (props.get("aliases") instanceof Iterable<?> it) it.forEach(a -> aliases.add(String.valueOf(a)));
            else if (props.get("aliases") != null) aliases.add(props.get("aliases").toString());
            cmd.setAliases(aliases);
            server.register(cmd);
        });
        plugin.getLogger().info("Loading " + desc.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error initializing " + desc.getFullName(), t);
        }
        return plugin;
    }

    synchronized void enableAll() {
        List<JavaPlugin> todo = new ArrayList<>(plugins.values());
        todo.removeAll(attempted);
        for (boolean progress = true; progress; ) {
            progress = false;
            for (JavaPlugin p : new ArrayList<>(todo)) {
                List<String> after = new ArrayList<>(p.getDescription().getDepend());
                after.addAll(p.getDescription().getSoftDepend());
                if (after.stream().map(this::getPlugin).anyMatch(d -> d != p && todo.contains(d))) continue;
                todo.remove(p);
                attempted.add(p);
                progress = true;
                String missing = p.getDescription().getDepend().stream().filter(d -> !isPluginEnabled(d)).findFirst().orElse(null);
                if (missing == null) enablePlugin(p);
                else p.getLogger().severe("Could not enable " + p.getDescription().getFullName() + ": "
                        + (getPlugin(missing) == null ? "unknown dependency " : "dependency not enabled: ") + missing);
            }
        }
        for (JavaPlugin p : todo) {
            attempted.add(p);
            p.getLogger().severe("Could not enable " + p.getDescription().getFullName() + ": circular dependency");
        }
    }

    synchronized List<JavaPlugin> enabledOrder() { return new ArrayList<>(enableOrder); }

    @Override public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        synchronized (this) {
            enableOrder.remove(plugin);
            enableOrder.add((JavaPlugin) plugin);
        }
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    @Override public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        server.getServicesManager().unregisterAll(plugin);
        server.cancelTasks(plugin);
    }

    @Override public synchronized Plugin getPlugin(String name) { return name == null ? null : plugins.get(name.toLowerCase(Locale.ROOT)); }
    @Override public synchronized Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    @Override public boolean isPluginEnabled(String name) { return getPlugin(name) != null && getPlugin(name).isEnabled(); }

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException when a plug-in that is not enabled registers
        // a listener; this stub throws IllegalStateException instead.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        // Only public methods, inherited ones included, are scanned here, so a private or
        // protected EventHandler method of the listener is skipped; Bukkit also scans the listener
        // class's own declared methods.
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        List<Handler> found = new ArrayList<>();
        for (Method m : methods) {
            EventHandler ann = m.getAnnotation(EventHandler.class);
            if (ann == null || m.isBridge()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\"");
                continue;
            }
            m.setAccessible(true);
            found.add(new Handler(plugin, listener, m, ann.ignoreCancelled()));
        }
        handlers.addAll(found);
    }

    @Override public void callEvent(Event event) {
        // Handlers run in the order they were registered, and the priority in each EventHandler
        // annotation is never read, whereas Bukkit calls handlers from LOWEST through MONITOR
        // priority.
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getDescription().getFullName(), cause);
            }
        }
    }

    static final class Loader extends URLClassLoader {
        static { registerAsParallelCapable(); }
        private final StubPluginManager manager;

        Loader(URL url, StubPluginManager manager) {
            super(new URL[]{url}, StubServer.class.getClassLoader());
            this.manager = manager;
        }

        @Override protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return super.findClass(name);
            } catch (ClassNotFoundException e) {
                for (Loader other : manager.loaders) {
                    Class<?> c = other == this ? null : other.own(name);
                    if (c != null) return c;
                }
                throw e;
            }
        }

        private Class<?> own(String name) {
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                try {
                    return c != null ? c : super.findClass(name);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
    }
}
