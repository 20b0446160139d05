/*
 * Tests world commands, namely weather, time, seen, smite, ping and near, against the stub
 * server's worlds world, world_nether and world_the_end. Weather and time act on a named world or
 * the sender's own, and the console gets usage when it names none. The seen helper ticks until a
 * reply arrives, because seen may answer on a later tick.
 */
package Zallero.MCommander.command;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;
import stubs.server.StubWorld;

class WorldCommandsTest extends PluginHarness {

    @Test
    void weatherAndTimeActOnTheNamedOrOwnWorld() {
        StubPlayer steve = join("Steve", true);
        StubWorld world = server.getMainWorld(), nether = server.getWorld("world_nether");
        run(steve, "weather thunder");
        assertTrue(world.hasStorm() && world.isThundering());
        assertEquals("System ● You have successfully set thunderstorm in world.", said(steve));
        // The console names the nether; rain sets a storm without thunder.
        run(server.getConsole(), "weather rain world_nether");
        assertTrue(nether.hasStorm() && !nether.isThundering());
        run(steve, "weather sun");
        assertFalse(world.hasStorm() || world.isThundering());
        run(steve, "weather sun mars");
        // Only the end is checked because said also returns the earlier sun reply.
        assertTrue(said(steve).endsWith("System ● This world does not exist."));
        // The console gives no world and snow is not a valid type; both answer with usage.
        run(server.getConsole(), "weather sun");
        run(steve, "weather snow");
        String usage = "System ● Use the command /weather <sun/rain/thunder> <world>.";
        assertEquals(usage, said(steve));
        assertTrue(console().endsWith(usage));

        String[] times = {"morning", "day", "night", "midnight"};
        // Expected world time in ticks for each name: morning 0, day 1000, night 13000, midnight
        // 18000.
        long[] ticks = {0, 1000, 13000, 18000};
        for (int i = 0; i < 4; i++) {
            run(steve, "time " + times[i]);
            assertEquals(ticks[i], world.getTime());
        }
        // Index 3 is the fourth reply, the one for midnight.
        assertEquals("System ● You have successfully set midnight in world.", said(steve).split("\n")[3]);
        run(steve, "time noon");
        assertEquals("System ● Use the command /time <morning/day/night/midnight> <world>.", said(steve));
    }

    private String seen(StubPlayer p, String line) {
        run(p, line);
        // Waits up to 200 ticks for any message before collecting the reply.
        server.tickUntil(() -> !p.getMessages().isEmpty(), 200);
        return said(p);
    }

    @Test
    void seenTellsOnlineLastSeenOrUnknown() {
        join("Alex", false);
        StubPlayer steve = join("Steve", true);
        // An online player gets both the online line and the currently-online detail.
        assertEquals("System ● Alex is currently ONLINE!\nSystem ● This player is currently online.", seen(steve, "seen Alex"));
        server.quit("Alex");
        steve.clearMessages();
        String last = seen(steve, "seen Alex");
        // The offline reply gives the last-seen time as day.month.year hours:minutes followed by
        // the seconds elapsed.
        assertTrue(last.matches("System ● Alex is currently OFFLINE!\nSystem ● Last seen \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d \\(\\d+s ago\\)"), last);
        // An unknown name still gets the offline line, with Unknown as last seen.
        assertEquals("System ● Nobody is currently OFFLINE!\nSystem ● Last seen Unknown", seen(steve, "seen Nobody"));
        assertEquals("System ● Use the command /seen <player>.", seen(steve, "seen"));
    }

    @Test
    void smiteStrikesAtThePlayerAndPingTellsTheirs() {
        StubPlayer alex = join("Alex", false), steve = join("Steve", true);
        Location spot = new Location(server.getMainWorld(), 7, 70, -3);
        alex.teleport(spot);
        run(steve, "smite Alex");
        // Lightning lands exactly at the target's location.
        assertEquals(List.of(spot), server.getMainWorld().getLightningStrikes());
        assertEquals("System ● You have just struck Alex with lightning.", said(steve));
        steve.setPing(42);
        alex.setPing(87);
        run(steve, "ping");
        run(steve, "ping Alex");
        assertEquals("System ● Your ping is 42 ms.\nSystem ● The ping of Alex is 87 ms.", said(steve));
    }

    @Test
    void nearListsPlayersInTheWorldWithinTheRadiusNearestFirst() {
        String[] names = {"Alex", "Bob", "Carl", "Dave"};
        // x and z for Alex, Bob, Carl and Dave; Carl is sent to the nether, the others to world,
        // all at y 64.
        double[][] spots = {{30.5, 0.5}, {0.5, 13.4}, {0.5, 0.5}, {201.5, 0.5}};
        for (int i = 0; i < 4; i++)
            join(names[i], false).teleport(new Location(server.getWorld(i == 2 ? "world_nether" : "world"), spots[i][0], 64, spots[i][1]));
        StubPlayer steve = join("Steve", true);
        run(steve, "near");
        // Bob shows as 12 and Alex as 30 blocks, nearest first; Carl is in another world and Dave,
        // at x 201.5, falls outside the 200-block radius.
        assertEquals("System ● Players within 200 blocks:\n- Bob (12 blocks)\n- Alex (30 blocks)", said(steve));
        steve.teleport(new Location(server.getWorld("world_the_end"), 0, 64, 0));
        run(steve, "near");
        // Nobody else is in the end, so the empty reply is used.
        assertEquals("System ● There are no players within 200 blocks.", said(steve));
    }
}
