/* Stand-in server: a world, with its folder, time, weather, entities and lightning strikes. */
package stubs.server;

import java.io.File;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.*;

/**
 * Holds a world's time, weather and entities in memory, and spawnEntity adds new mobs to that
 * list.
 */
public class StubWorld implements World {
    private final StubServer server;
    private final String name;
    private final File folder;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<Location> strikes = new CopyOnWriteArrayList<>();
    private long time;
    private boolean storm, thundering;

    StubWorld(StubServer server, String name, File folder) {
        this.server = server;
        this.name = name;
        this.folder = folder;
        folder.mkdirs();
    }

    @Override public String getName() { return name; }
    @Override public File getWorldFolder() { return folder; }
    /**
     * The spawn point is fixed here, unlike Bukkit, which takes it from the world's settings.
     */
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
    @Override public long getTime() { return time; }
    @Override public void setTime(long time) { this.time = Math.floorMod(time, 24000L); }
    @Override public boolean hasStorm() { return storm; }
    @Override public void setStorm(boolean storm) { this.storm = storm; }
    @Override public boolean isThundering() { return thundering; }
    @Override public void setThundering(boolean thundering) { this.thundering = thundering; }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    public List<Location> getLightningStrikes() { return new ArrayList<>(strikes); }
    boolean has(Entity e) { return entities.contains(e); }
    void add(Entity e) { if (!entities.contains(e)) entities.add(e); }
    void remove(Entity e) { entities.remove(e); }

    @Override public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    private String at(Location l) { return " at " + l.getX() + " " + l.getY() + " " + l.getZ(); }

    /**
     * Unlike Bukkit, no bolt joins the world: the strike is only logged and recorded, and the
     * returned bolt is already dead.
     */
    @Override public LightningStrike strikeLightning(Location loc) {
        strikes.add(loc.clone());
        System.out.println("[" + name + "] lightning" + at(loc));
        Bolt bolt = new Bolt(server, loc);
        bolt.dead = true;
        return bolt;
    }

    @Override public Entity spawnEntity(Location loc, EntityType type) {
        if (type == EntityType.LIGHTNING_BOLT) return strikeLightning(loc);
        if (type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn a player");
        StubLiving mob = new StubLiving(server, type, UUID.randomUUID(), loc, StubLiving.defaultMaxHealth(type));
        add(mob);
        return mob;
    }

    @Override public String toString() { return "StubWorld{" + name + "}"; }

    static final class Bolt extends StubEntity implements LightningStrike {
        Bolt(StubServer server, Location loc) { super(server, EntityType.LIGHTNING_BOLT, UUID.randomUUID(), loc); }
    }

}
