/* Stand-in server: an entity in a world, as the host would hold it. */
package stubs.server;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StubEntity implements Entity {
    final StubServer server;
    final EntityType type;
    final UUID uuid;
    Location location;
    StubScheduler scheduler;
    boolean dead;
    private String customName;
    private int fireTicks;
    private float fallDistance;

    StubEntity(StubServer server, EntityType type, UUID uuid, Location location) {
        this.server = server;
        this.type = type;
        this.uuid = uuid;
        this.location = location == null ? null : location.clone();
        this.scheduler = new StubScheduler(server);
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Server getServer() { return server; }
    @Override public boolean isDead() { return dead; }
    @Override public boolean isValid() { return !dead && ((StubWorld) getWorld()).has(this); }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }
    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
    @Override public float getFallDistance() { return fallDistance; }
    @Override public void setFallDistance(float distance) { fallDistance = distance; }
    @Override public EntityScheduler getScheduler() { return scheduler; }

    @Override public String getName() {
        if (customName != null) return customName;
        StringBuilder sb = new StringBuilder();
        for (String w : String.valueOf(type).toLowerCase(Locale.ROOT).split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return sb.toString();
    }

    /**
     * Moves at once without firing any teleport event; StubPlayer inherits this method, while on a
     * real server teleporting a player fires a PlayerTeleportEvent that can cancel the move.
     */
    @Override public boolean teleport(Location to) {
        if (to == null || to.getWorld() == null || dead) return false;
        StubWorld from = (StubWorld) getWorld(), dest = (StubWorld) to.getWorld();
        location = to.clone();
        if (from != dest) {
            from.remove(this);
            dest.add(this);
            changedWorld(from);
        }
        return true;
    }

    void changedWorld(World from) {}

    @Override public CompletableFuture<Boolean> teleportAsync(Location to) {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        Location target = to == null ? null : to.clone();
        if (scheduler.run(null, t -> done.complete(teleport(target)), () -> done.complete(false)) == null) done.complete(false);
        return done;
    }

    void remove() {
        dead = true;
        ((StubWorld) getWorld()).remove(this);
        scheduler.retire();
    }

    @Override public String toString() { return type + "{" + getName() + ", " + uuid + "}"; }
}
