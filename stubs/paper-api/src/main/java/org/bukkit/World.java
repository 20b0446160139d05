/* Stand-in for the Paper/Bukkit API: org.bukkit.World. */
package org.bukkit;

import java.io.File;
import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    File getWorldFolder();
    List<Player> getPlayers();
    List<Entity> getEntities();
    Location getSpawnLocation();
    long getTime();
    void setTime(long time);
    boolean hasStorm();
    void setStorm(boolean hasStorm);
    boolean isThundering();
    void setThundering(boolean thundering);
    LightningStrike strikeLightning(Location loc);
    Entity spawnEntity(Location loc, EntityType type);
}
