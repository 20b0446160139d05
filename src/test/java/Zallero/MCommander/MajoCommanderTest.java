/*
 * Starts the server through the harness and checks what enabling does. A normal start writes the
 * default config and English language file and binds working commands. A config that turns the
 * plugin off binds none, and a library that lacks a service disables the plugin. Each test runs in
 * a fresh folder, with the update check pointed at a closed local port.
 */
package Zallero.MCommander;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import Zallero.MLibrary.api.MCommanderStorageService;
import stubs.server.StubPlayer;
import stubs.server.StubServer;

class MajoCommanderTest extends PluginHarness {

    /** An MLibrary that registers the storage service only when asked, and never the head history. */
    public static class PartLibrary extends JavaPlugin {
        /**
         * Static because the server creates the plugin instance itself; the test sets it before
         * each start.
         */
        static boolean withStorage;

        @Override
        public void onEnable() {
            // Every method of the registered service returns null; it exists only so that the
            // storage lookup succeeds.
            if (withStorage) getServer().getServicesManager().register(MCommanderStorageService.class,
                    (MCommanderStorageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{MCommanderStorageService.class}, (p, m, a) -> null), this, ServicePriority.Normal);
        }
    }

    @Test
    void enableWritesConfigAndLanguageFileAndBindsEveryCommand() {
        File data = new File(root, "plugins/MCommander");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File(data, "config.yml"));
        assertTrue(cfg.getBoolean("commands.smithing"));
        assertEquals(5000, cfg.getLong("mobhealth.show-after-hit-ms"));
        assertTrue(new File(data, "Lang/en.yml").isFile());
        // Fails if any log line contains "not found" and shows the whole log as the failure
        // message.
        assertTrue(server.getLogLines().stream().noneMatch(l -> l.contains("not found")), server.getLogLines().toString());

        StubPlayer steve = join("Steve", true);
        run(steve, "gmc");
        assertEquals("System ● Game mode successfully changed to Creative.", said(steve));
        assertEquals(GameMode.CREATIVE, steve.getGameMode());
    }

    @Test
    void disabledInConfigBindsNoCommand() throws Exception {
        // Overwrites the harness config with enabled set to false, keeps the unreachable update
        // URL, and restarts over the same folder.
        write("plugins/MCommander/config.yml", "enabled: false\nupdate:\n  url: http://127.0.0.1:9/none\n");
        start();
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Plugin is disabled in config!")));
        StubPlayer steve = join("Steve", true);
        run(steve, "gmc");
        // With nothing bound, the player sees only the command's usage line and the game mode
        // stays survival.
        assertEquals("/gmc [player|*]", said(steve));
        assertEquals(GameMode.SURVIVAL, steve.getGameMode());
    }

    @Test
    void aMissingServiceDisablesThePlugin() throws Exception {
        write("lib/plugin.yml", "name: MLibrary\nmain: " + PartLibrary.class.getName() + "\nversion: '1'\n");
        // Two rounds: without storage, enabling fails on the storage service; with it, enabling
        // gets further and fails on the head history service, which PartLibrary never registers.
        for (boolean withStorage : new boolean[]{false, true}) {
            PartLibrary.withStorage = withStorage;
            server.shutdown();
            server = new StubServer(root);
            // The library comes from its own folder with a minimal plugin.yml and is loaded before
            // MCommander.
            server.loadPlugin(new File(root, "lib"));
            server.loadPlugin(new File("target/classes"));
            server.enablePlugins();
            String severe = withStorage ? "MCommanderHeadHistoryService not found" : "MLibrary storage service not found!";
            assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("SEVERE") && l.contains(severe)), server.getLogLines().toString());
            assertFalse(server.getPluginManager().isPluginEnabled("MCommander"));
        }
    }
}
