/* Stand-in server: an entity's Paper scheduler, driven by the server's ticks. */
package stubs.server;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;

final class StubScheduler implements EntityScheduler {
    private static final AtomicLong SEQ = new AtomicLong();
    private final StubServer server;
    private final List<Task> pending = new ArrayList<>();
    private boolean retired;

    StubScheduler(StubServer server) { this.server = server; }

    @Override public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return schedule(plugin, task, retired, 1, -1);
    }

    @Override public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        return schedule(plugin, task, retired, delayTicks, -1);
    }

    /**
     * Delays and periods below 1 are raised to 1 here, where Paper rejects them with an
     * IllegalArgumentException.
     */
    @Override public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        return schedule(plugin, task, retired, initialDelayTicks, Math.max(1, periodTicks));
    }

    private synchronized ScheduledTask schedule(Plugin plugin, Consumer<ScheduledTask> body, Runnable onRetired, long delay, long period) {
        if (retired) return null;
        Task t = new Task(this, plugin, body, onRetired, server.currentTick() + Math.max(1, delay), period);
        pending.add(t);
        server.submit(t);
        return t;
    }

    synchronized boolean isRetired() { return retired; }
    synchronized void done(Task t) { pending.remove(t); }

    void retire() {
        List<Task> dropped;
        synchronized (this) {
            retired = true;
            dropped = new ArrayList<>(pending);
            pending.clear();
        }
        for (Task t : dropped) {
            try {
                if (t.finished.compareAndSet(false, true) && t.onRetired != null) t.onRetired.run();
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Retired callback failed", e);
            }
        }
    }

    static final class Task implements ScheduledTask {
        final StubScheduler owner;
        final Plugin plugin;
        final Consumer<ScheduledTask> body;
        final Runnable onRetired;
        final long period, seq = SEQ.getAndIncrement();
        volatile long due;
        volatile boolean cancelled;
        final AtomicBoolean finished = new AtomicBoolean();

        Task(StubScheduler owner, Plugin plugin, Consumer<ScheduledTask> body, Runnable onRetired, long due, long period) {
            this.owner = owner;
            this.plugin = plugin;
            this.body = body;
            this.onRetired = onRetired;
            this.due = due;
            this.period = period;
        }

        @Override public Plugin getOwningPlugin() { return plugin; }
        @Override public boolean isCancelled() { return cancelled; }

        @Override public void cancel() {
            cancelled = true;
            if (finished.compareAndSet(false, true)) owner.done(this);
        }
    }
}
