/*
 * Covers the main mcmd command, also reachable as mcommander: help output, dispatch to subcommands
 * such as gmc, rejection of unknown or missing subcommands, and reload. The edit helper changes
 * files in the plugin's data folder so a reload has something new to read.
 */
package Zallero.MCommander.command;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class MCommanderCommandTest extends PluginHarness {

    static final String WRONG = "System ● Wrong Command, please use /mcmd help";

    @Test
    void helpRunsSubcommandsAndRefusesUnknownOnes() {
        StubPlayer steve = join("Steve", true);
        run(steve, "mcmd help");
        assertTrue(said(steve).startsWith("MCommander – Help Menu\n/mcmd help → Displays the help menu\n"));
        run(steve, "mcommander gmc");
        assertEquals(GameMode.CREATIVE, steve.getGameMode());
        // Drains Steve's messages so the next assertion sees only the two error lines.
        said(steve);
        run(steve, "mcmd foo");
        // A bare mcmd with no subcommand gets the same error as an unknown one.
        run(steve, "mcmd");
        assertEquals(WRONG + "\n" + WRONG, said(steve));
    }

    @Test
    void reloadRereadsConfigAndLanguageWithPermission() throws Exception {
        StubPlayer steve = join("Steve", false);
        steve.setPermission("zallero.feed", true);
        edit("config.yml", "feed: true", "feed: false");
        edit("Lang/en.yml", "Plugin was successfully reloaded!", "Reloaded.");
        run(steve, "mcmd reload");
        run(steve, "feed");
        // Without the reload permission the first reload is refused, so feed still runs under the
        // old config.
        assertEquals("System ● You don't have enough permission.\nSystem ● Your hunger has been replenished.", said(steve));
        steve.setPermission("zallero.mcommander.reload", true);
        run(steve, "mcmd reload");
        run(steve, "feed");
        // After a permitted reload both the edited language text and the disabled feed setting
        // take effect.
        assertEquals("System ● Reloaded.\nSystem ● This command is disabled in the config!", said(steve));
    }

    /**
     * Fails first if the expected text is absent, so a changed default file cannot make the
     * replace silently do nothing; the whole file text is the failure message.
     */
    void edit(String path, String from, String to) throws Exception {
        File f = new File(root, "plugins/MCommander/" + path);
        String text = Files.readString(f.toPath());
        assertTrue(text.contains(from), text);
        Files.writeString(f.toPath(), text.replace(from, to));
    }
}
