/*
 * Checks that enabling writes every default language entry to Lang/en.yml, and that a file missing
 * keys is filled in on restart while entries the owner changed are kept and used in replies, with
 * ampersand colour codes turned into section signs.
 */
package Zallero.MCommander.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class LangManagerTest extends PluginHarness {

    @Test
    void enableWritesEveryDefaultAndAddsMissingKeysKeepingTheOwnersTexts() throws Exception {
        File en = new File(root, "plugins/MCommander/Lang/en.yml");
        YamlConfiguration fresh = YamlConfiguration.loadConfiguration(en);
        LangGenerator.getEN().forEach((k, v) -> assertEquals(v, fresh.getString(k), k));

        // Replaces en.yml with a single changed entry before restarting.
        write("plugins/MCommander/Lang/en.yml", "cmd-gmc: '&aNow creative'\n");
        start();
        YamlConfiguration merged = YamlConfiguration.loadConfiguration(en);
        // getKeys(false) returns top-level keys only, so the merged file must hold exactly the
        // default key set.
        assertEquals(LangGenerator.getEN().keySet(), merged.getKeys(false));
        assertEquals("&aNow creative", merged.getString("cmd-gmc"));
        StubPlayer steve = join("Steve", true);
        run(steve, "gmc");
        assertEquals(List.of("§aNow creative"), steve.getMessages());
    }
}
