/*
 * Checks the mob health boss bar. A hit shows the attacker the mob's name, its health out of the
 * maximum and a damage flash, and the flash fades first. The bar hides when its time runs out or
 * the mob dies, and it survives a quit and rejoin but hides at shutdown.
 */
package Zallero.MCommander.mobbar;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.ChatColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;
import stubs.server.StubWorld;

class MobBarTest extends PluginHarness {

    @Override
    protected String config() {
        // Short timings let the test wait them out in real time with Thread.sleep.
        return "mobhealth:\n  damage-flash-ms: 200\n  show-after-hit-ms: 800\n";
    }

    private LivingEntity zombie() {
        StubWorld w = server.getMainWorld();
        return (LivingEntity) w.spawnEntity(w.getSpawnLocation(), EntityType.ZOMBIE);
    }

    private BossBar bar(Player p) {
        return server.getBossBars().stream().filter(b -> b.getPlayers().contains(p)).findFirst().orElse(null);
    }

    @Test
    void aHitShowsTheMobsHealthUntilTimeRunsOutOrItDies() throws Exception {
        StubPlayer steve = join("Steve", false);
        LivingEntity zombie = zombie();
        // A 5 damage hit on the 20-health zombie gives 15.0/20.0 and a -5.0 flash.
        zombie.damage(5, steve);
        server.tick(4);
        BossBar bar = bar(steve);
        assertEquals("Zombie 15.0/20.0 ❤ -5.0", ChatColor.stripColor(bar.getTitle()));
        assertTrue(bar.isVisible());
        // 400 ms passes the 200 ms flash; with the next 500 ms, 900 ms in all passes the 800 ms
        // display time.
        Thread.sleep(400);
        server.tick(2);
        assertEquals("Zombie 15.0/20.0 ❤", ChatColor.stripColor(bar.getTitle()));
        Thread.sleep(500);
        server.tick(2);
        assertFalse(bar.isVisible());

        zombie.damage(5, steve);
        server.tick(4);
        assertTrue(bar.isVisible());
        // 20 damage on 15 health kills the zombie, which hides the bar at once.
        zombie.damage(20, steve);
        server.tick(4);
        assertFalse(bar.isVisible());
    }

    @Test
    void barsStopAtQuitAndHideAtShutdown() {
        StubPlayer steve = join("Steve", false), alex = join("Alex", false);
        LivingEntity zombie = zombie();
        zombie.damage(1, steve);
        server.tick(4);
        server.quit("Steve");
        steve = join("Steve", false);
        zombie.damage(1, steve);
        zombie.damage(1, alex);
        server.tick(4);
        assertTrue(bar(steve).isVisible() && bar(alex).isVisible());
        server.shutdown();
        assertFalse(bar(steve).isVisible() || bar(alex).isVisible());
    }
}
