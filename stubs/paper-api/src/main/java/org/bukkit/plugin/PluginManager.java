/* Stand-in for the Paper/Bukkit API: org.bukkit.plugin.PluginManager. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event) throws IllegalStateException;
    void enablePlugin(Plugin plugin);
    void disablePlugin(Plugin plugin);
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    boolean isPluginEnabled(String name);
}
