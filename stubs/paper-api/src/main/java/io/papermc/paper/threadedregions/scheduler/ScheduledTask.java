/* Stand-in for the Paper API: io.papermc.paper.threadedregions.scheduler.ScheduledTask (cancel() returns nothing here). */
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface ScheduledTask {
    Plugin getOwningPlugin();
    void cancel();
    boolean isCancelled();
}
