/*
 * Tests commands that change a player's own state or another's: heal, speed, scale, nightvision
 * and suicide. Each checks the changed value and the reply, and speed and scale also check that
 * out-of-range or non-numeric arguments leave the value unchanged and answer with usage.
 */
package Zallero.MCommander.command;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.attribute.Attribute;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class PlayerStateCommandsTest extends PluginHarness {

    @Test
    void healRestoresMaxHealthForSelfOtherAndEveryone() {
        StubPlayer alex = join("Alex", false), steve = join("Steve", true);
        // A max health of 30 shows that heal restores to the max-health attribute rather than to a
        // fixed 20.
        steve.getAttribute(Attribute.MAX_HEALTH).setBaseValue(30);
        steve.setHealth(5);
        run(steve, "heal");
        assertEquals(30, steve.getHealth());
        assertEquals("System ● Your health have been restored.", said(steve));
        alex.setHealth(5);
        run(steve, "heal Alex");
        assertEquals(20, alex.getHealth());
        assertEquals("System ● You have just restored health for Alex.", said(steve));
        steve.setHealth(1);
        alex.setHealth(1);
        run(steve, "heal *");
        assertEquals(30, steve.getHealth());
        assertEquals(20, alex.getHealth());
        // Steve is one of the * targets, so he gets his own message before the summary.
        assertEquals("System ● Your health have been restored.\nSystem ● You have just restored health for 2 online players.", said(steve));
        run(server.getConsole(), "heal");
        // The console has no health of its own, so heal without a target answers with usage.
        assertEquals("System ● Use the command /heal <player>.", console());
    }

    @Test
    void speedSetsFlySpeedWhileFlyingElseWalkSpeed() {
        StubPlayer steve = join("Steve", true);
        run(steve, "speed 5");
        // Speeds 1 to 10 map to tenths: 5 becomes a walk speed of 0.5.
        assertEquals(0.5f, steve.getWalkSpeed());
        assertEquals("System ● Your walk speed has been set to 5.", said(steve));
        steve.setAllowFlight(true);
        steve.setFlying(true);
        // While flying, the same command sets fly speed instead; 10 becomes 1.0 and walk speed
        // stays 0.5.
        run(steve, "speed 10");
        assertEquals(1f, steve.getFlySpeed());
        assertEquals(0.5f, steve.getWalkSpeed());
        assertEquals("System ● Your fly speed has been set to 10.", said(steve));
        // 0 and 11 fall outside 1 to 10 and fast is not a number; each leaves fly speed at 1.
        for (String bad : new String[]{"0", "11", "fast"}) {
            run(steve, "speed " + bad);
            assertEquals("System ● Use the command /speed <1-10> [player].", said(steve));
        }
        assertEquals(1f, steve.getFlySpeed());
    }

    @Test
    void scaleSetsTheScaleAttributeWithinItsBounds() {
        StubPlayer alex = join("Alex", false), steve = join("Steve", true);
        run(steve, "scale 2.5");
        assertEquals(2.5, steve.getAttribute(Attribute.SCALE).getBaseValue());
        assertEquals("System ● Your scale has been set to 2.5.", said(steve));
        // 0.0625 is the lower bound and is accepted; a player name after the value targets that
        // player.
        run(steve, "scale 0.0625 Alex");
        assertEquals(0.0625, alex.getAttribute(Attribute.SCALE).getBaseValue());
        assertEquals("System ● You have just set the scale of Alex to 0.0625.", said(steve));
        // 0.06 is just under the lower bound and 16.5 over 16; NaN parses as a double but is still
        // refused, and big does not parse.
        for (String bad : new String[]{"0.06", "16.5", "NaN", "big"}) {
            run(steve, "scale " + bad);
            assertEquals("System ● Use the command /scale <0.0625-16> [player].", said(steve));
        }
        assertEquals(2.5, steve.getAttribute(Attribute.SCALE).getBaseValue());
    }

    @Test
    void nightVisionTogglesAndSuicideKills() {
        StubPlayer steve = join("Steve", true);
        run(steve, "nightvision");
        // Night vision is applied with infinite duration and removed by the second toggle.
        assertTrue(steve.getPotionEffect(PotionEffectType.NIGHT_VISION).isInfinite());
        assertEquals("System ● Night vision has been successfully ENABLED.", said(steve));
        run(steve, "nightvision");
        assertFalse(steve.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        assertEquals("System ● Night vision has been successfully DISABLED.", said(steve));
        run(steve, "suicide");
        assertEquals(0, steve.getHealth());
        assertEquals("System ● You have taken your own life.", said(steve));
    }
}
