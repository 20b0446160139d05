/* Stand-in for the Paper/Bukkit API: org.bukkit.entity.Entity. */
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();
    EntityType getType();
    String getName();
    Location getLocation();
    World getWorld();
    Server getServer();
    boolean isDead();
    boolean isValid();
    String getCustomName();
    void setCustomName(String name);
    int getFireTicks();
    void setFireTicks(int ticks);
    float getFallDistance();
    void setFallDistance(float distance);
    boolean teleport(Location location);
    CompletableFuture<Boolean> teleportAsync(Location loc);
    EntityScheduler getScheduler();
}
