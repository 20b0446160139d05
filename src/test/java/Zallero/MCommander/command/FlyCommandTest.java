/*
 * Exercises the fly command through the plugin harness: each test joins stub players, runs
 * commands, and checks the chat reply, the player's flight flags and what the storage service
 * holds. The storage service is looked up from the Bukkit services manager on every use, so each
 * call sees whatever instance the plugin registered on its latest enable. Flight state must
 * survive a quit, a plugin disable and enable, game mode switches and moves between worlds, and
 * last-seen times are written at join and at quit.
 */
package Zallero.MCommander.command;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import Zallero.MLibrary.api.MCommanderStorageService;
import stubs.server.StubPlayer;

class FlyCommandTest extends PluginHarness {

    @Override
    protected String config() {
        // Only the world named world allows flying, so the nether used below is a world where fly
        // is refused.
        return "fly:\n  allowed-worlds: [world]\n";
    }

    private static MCommanderStorageService storage() {
        // Looked up per call rather than cached, since the disable and enable in the first test
        // can leave a different registered service.
        return Bukkit.getServicesManager().load(MCommanderStorageService.class);
    }

    @Test
    void flyIsStoredAndLoadedAgainAtEnable() {
        StubPlayer steve = join("Steve", true);
        run(steve, "fly");
        assertEquals("System ● Flying has been successfully ENABLED.", said(steve));
        assertTrue(steve.getAllowFlight());
        // Storage keeps player ids as UUID strings; after enabling, Steve's id is the only entry.
        assertEquals(List.of(steve.getUniqueId().toString()), storage().getAllFlyEnabled());

        server.quit("Steve");
        // Alex has never joined; his offline UUID is written straight into storage, so the reload
        // must restore flight for a player the command never touched.
        String alexId = StubPlayer.offlineUuid("Alex").toString();
        storage().setFlyEnabled(alexId, true);
        PluginManager pm = server.getPluginManager();
        Plugin mc = pm.getPlugin("MCommander");
        // Disabling and enabling again makes the plugin rebuild its flight state from storage
        // alone.
        pm.disablePlugin(mc);
        pm.enablePlugin(mc);
        StubPlayer alex = join("Alex", false);
        // Flight for Alex can be applied on a later tick after join, so the test ticks up to 100
        // times until it shows.
        assertTrue(server.tickUntil(alex::getAllowFlight, 100));
        steve = join("Steve", true);
        // Steve rejoins after the reload and gets both permission to fly and active flight back.
        assertTrue(steve.getAllowFlight() && steve.isFlying());

        run(steve, "fly");
        assertEquals("System ● Flying has been successfully DISABLED.", said(steve));
        assertFalse(steve.getAllowFlight());
        // Turning fly off removes only Steve's entry; Alex's stored entry remains.
        assertEquals(List.of(alexId), storage().getAllFlyEnabled());
    }

    @Test
    void flightComesBackAfterGameModeAndWorldChanges() {
        StubPlayer steve = join("Steve", true);
        run(steve, "fly");
        // Switching to creative and back to survival resets allow-flight on the player; two ticks
        // give the plugin time to restore it.
        steve.setGameMode(GameMode.CREATIVE);
        steve.setGameMode(GameMode.SURVIVAL);
        server.tick(2);
        assertTrue(steve.getAllowFlight());

        steve.teleport(new Location(server.getWorld("world_nether"), 0, 64, 0));
        server.tick(2);
        // The nether is not in allowed-worlds, so flight is withdrawn there, yet the stored
        // setting is kept, as the return to world shows.
        assertFalse(steve.getAllowFlight());
        steve.teleport(server.getMainWorld().getSpawnLocation());
        server.tick(2);
        assertTrue(steve.isFlying());
        // The log lines are passed as the failure message so any exception text appears in the
        // report.
        assertTrue(server.getLogLines().stream().noneMatch(l -> l.contains("exception")), server.getLogLines().toString());
    }

    @Test
    void flyIsRefusedOutsideAllowedWorldsButCreativeAndSpectatorKeepIt() {
        StubPlayer steve = join("Steve", true);
        steve.teleport(new Location(server.getWorld("world_nether"), 0, 64, 0));
        run(steve, "fly");
        assertEquals("System ● Fly is disabled in this world!", said(steve));
        assertFalse(steve.getAllowFlight());
        // A refused command stores nothing.
        assertTrue(storage().getAllFlyEnabled().isEmpty());
        for (GameMode mode : new GameMode[]{GameMode.CREATIVE, GameMode.SPECTATOR}) {
            steve.setGameMode(mode);
            server.tick(2);
            // Creative and spectator allow flight by themselves, and the plugin must not take it
            // away in a disallowed world.
            assertTrue(steve.getAllowFlight(), mode.name());
        }
    }

    @Test
    void seenTimesAreStoredAtJoinAndQuit() throws Exception {
        StubPlayer steve = join("Steve", false);
        String id = steve.getUniqueId().toString();
        long joined = storage().getLastSeen(id).orElseThrow();
        // Sleeps a few milliseconds so the quit timestamp is strictly greater than the join
        // timestamp even with a coarse clock.
        Thread.sleep(5);
        server.quit("Steve");
        assertTrue(storage().getLastSeen(id).orElseThrow() > joined);
    }
}
