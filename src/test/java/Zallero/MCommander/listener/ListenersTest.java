/*
 * Checks, through the harness, that tpoff sends a player to where another player quit, with join
 * and leave lines sent to those online. It also checks the update check: it logs one warning on
 * failure and, against a local HTTP server, notifies only the player joined with true, and only
 * for 9.9.9.
 */
package Zallero.MCommander.listener;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import Zallero.MCommander.PluginHarness;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import stubs.server.StubPlayer;

class ListenersTest extends PluginHarness {

    @Test
    void tpOffGoesWhereThePlayerQuitAndJoinsAndQuitsAreAnnounced() {
        // Steve joins first, so he is online to get Alex's join line.
        StubPlayer steve = join("Steve", false), alex = join("Alex", true);
        assertEquals("System ● Alex has joined the server.", said(steve));
        // Yaw and pitch are set too, since the equality check later compares world, coordinates
        // and facing.
        Location spot = new Location(server.getWorld("world_nether"), 10.5, 70, -3.5, 90, 10);
        steve.teleport(spot);
        server.quit("Steve");
        assertEquals("System ● Steve has left the server.", said(alex));

        run(alex, "tpoff Steve");
        // The reply may come on a later tick, so ticks run until a message arrives, failing after
        // 400.
        assertTrue(server.tickUntil(() -> !alex.getMessages().isEmpty(), 400));
        assertEquals("System ● You have been teleported to the last position of Steve.", said(alex));
        assertEquals(spot, alex.getLocation());
        run(alex, "tpoff Nobody");
        assertTrue(server.tickUntil(() -> !alex.getMessages().isEmpty(), 400));
        assertEquals("System ● No stored position found for Nobody.", said(alex));
    }

    @Test
    void opsAreToldOfANewerVersionOnly() throws Exception {
        // Under the harness's default config the check fails; the extra 20 ticks show the warning
        // is not logged again.
        assertTrue(server.tickUntil(() -> warnings() > 0, 400));
        server.tick(20);
        assertEquals(1, warnings());

        for (String version : new String[]{"9.9.9", "1.0.0"}) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            byte[] body = ("[{\"version_number\":\"" + version + "\"},{\"version_number\":\"0.1\"}]").getBytes();
            http.createContext("/", x -> { x.sendResponseHeaders(200, body.length); x.getResponseBody().write(body); x.close(); });
            http.start();
            write("plugins/MCommander/config.yml", "update:\n  url: http://127.0.0.1:" + http.getAddress().getPort() + "/v\n");
            start();
            StubPlayer op = join("Op", true), user = join("User", false);
            // Op quits and rejoins each tick until the rejoined player has a component, for up to
            // 100 ticks; the result is not asserted because in the 1.0.0 round none comes.
            server.tickUntil(() -> { server.quit("Op"); return !server.join("Op").getComponents().isEmpty(); }, 100);
            server.quit("User");
            server.join("User");
            http.stop(0);
            assertTrue(user.getComponents().isEmpty());
            if (version.equals("1.0.0")) {
                assertTrue(op.getComponents().isEmpty());
                continue;
            }
            BaseComponent line = op.getComponents().get(0);
            assertEquals("[MCommander] New version available: 9.9.9 (Click to open)", BaseComponent.toPlainText(line));
            assertEquals(ClickEvent.Action.OPEN_URL, line.getClickEvent().getAction());
            assertEquals("https://modrinth.com/plugin/mcommander", line.getClickEvent().getValue());
        }
    }

    long warnings() {
        return server.getLogLines().stream().filter(l -> l.startsWith("[WARNING]") && l.contains("Update check failed")).count();
    }
}
