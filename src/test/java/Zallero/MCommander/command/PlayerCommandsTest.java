/*
 * Tests the player-targeted commands, namely god, the game mode shortcuts, feed, hat, ext,
 * disposal, enderchest and the workstation screens, by running them as a stub player or the
 * console and checking replies and player state. Several take an optional target: a player name,
 * or * for every online player. The withAlex helper sets up a second player as target and clears
 * Alex's messages after Steve joins, so join notices do not reach the assertions.
 */
package Zallero.MCommander.command;

import static org.bukkit.GameMode.*;
import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class PlayerCommandsTest extends PluginHarness {

    /**
     * Prefix shared by every plugin reply checked here.
     */
    static final String S = "System ● ";
    /**
     * Set by withAlex; stays null in tests that never call it.
     */
    StubPlayer alex;

    StubPlayer withAlex() {
        alex = join("Alex", false);
        StubPlayer steve = join("Steve", true);
        alex.clearMessages();
        return steve;
    }

    @Test
    void godForAnotherTogglesAndCancelsOnlyTheirDamage() {
        StubPlayer steve = withAlex();
        // Runs god Alex twice, first enabling then disabling; after each run both players take 5
        // damage.
        for (String state : new String[]{"ENABLED", "DISABLED"}) {
            run(steve, "god Alex");
            assertEquals(S + "God mode for Alex has been successfully " + state + ".", said(steve));
            assertEquals(S + "God mode has been successfully " + state + ".", said(alex));
            alex.damage(5);
            steve.damage(5);
        }
        // Alex's damage is cancelled only in the first round, so he loses 5 of 20 and ends at 15;
        // Steve, never in god mode, loses 10.
        assertEquals(15, alex.getHealth());
        assertEquals(10, steve.getHealth());
    }

    @Test
    void gmcForAnotherForEveryoneAndFromTheConsole() {
        StubPlayer steve = withAlex();
        String self = S + "Game mode successfully changed to Creative.";
        run(steve, "gmc Alex");
        assertEquals(S + "Alex game mode successfully changed to Creative.", said(steve));
        assertEquals(self, said(alex));
        assertEquals(CREATIVE, alex.getGameMode());

        alex.setGameMode(SURVIVAL);
        run(steve, "gmc *");
        // With * the sender is also a target, so Steve first gets his own self message and then
        // the summary counting 2 online players.
        assertEquals(self + "\n" + S + "Game mode successfully changed to Creative for 2 online players.", said(steve));
        assertEquals(self, said(alex));
        assertEquals(CREATIVE, alex.getGameMode());
        assertEquals(CREATIVE, steve.getGameMode());

        alex.setGameMode(SURVIVAL);
        // The console can target a player by name; its reply goes to the console output.
        run(server.getConsole(), "gmc Alex");
        assertEquals(S + "Alex game mode successfully changed to Creative.", console());
        assertEquals(CREATIVE, alex.getGameMode());
    }

    @Test
    void gmaGmspAndGmsSetTheirOwnModes() {
        StubPlayer steve = join("Steve", true);
        run(steve, "gma");
        assertEquals(ADVENTURE, steve.getGameMode());
        run(steve, "gmsp");
        assertEquals(SPECTATOR, steve.getGameMode());
        run(steve, "gms");
        assertEquals(SURVIVAL, steve.getGameMode());
        assertEquals(S + "Game mode successfully changed to Adventure.\n" + S + "Game mode successfully changed to Spectator.\n"
                + S + "Game mode successfully changed to Survival.", said(steve));
    }

    @Test
    void feedSelfAnotherAndEveryone() {
        StubPlayer steve = withAlex();
        steve.setFoodLevel(3);
        alex.setFoodLevel(3);
        run(steve, "feed");
        assertEquals(S + "Your hunger has been replenished.", said(steve));
        assertEquals(20, steve.getFoodLevel());
        assertEquals(3, alex.getFoodLevel());
        run(steve, "feed Alex");
        assertEquals(S + "You have just replenished the hunger of Alex.", said(steve));
        assertEquals(20, alex.getFoodLevel());

        steve.setFoodLevel(3);
        alex.setFoodLevel(3);
        run(steve, "feed *");
        // Only the end is checked, since Steve as one of the targets also gets his own hunger
        // message first.
        assertTrue(said(steve).endsWith("Hunger has been replenished for 2 online players."));
        assertEquals(20, steve.getFoodLevel());
        assertEquals(20, alex.getFoodLevel());
    }

    @Test
    void hatWearsOneOfTheHeldStackAndGivesTheOldHelmetBack() {
        StubPlayer steve = join("Steve", true);
        PlayerInventory inv = steve.getInventory();
        // With an empty main hand the command refuses.
        run(steve, "hat");
        assertEquals(S + "You must hold the item in your hand to put it on your head.", said(steve));

        inv.setItemInMainHand(new ItemStack(Material.DIRT, 3));
        run(steve, "hat");
        assertEquals(S + "The item you were holding in your hand has been added to your head.", said(steve));
        // Only one item of the held stack of 3 goes on the head; the other 2 stay in hand.
        assertEquals(new ItemStack(Material.DIRT), inv.getHelmet());
        assertEquals(new ItemStack(Material.DIRT, 2), inv.getItemInMainHand());

        inv.setItemInMainHand(new ItemStack(Material.IRON_HELMET));
        run(steve, "hat");
        assertEquals(new ItemStack(Material.IRON_HELMET), inv.getHelmet());
        // The held helmet empties the hand, so the old helmet, one dirt, goes back into the main
        // hand.
        assertEquals(new ItemStack(Material.DIRT), inv.getItemInMainHand());

        inv.setItemInMainHand(new ItemStack(Material.STONE, 5));
        run(steve, "hat");
        assertEquals(new ItemStack(Material.STONE), inv.getHelmet());
        assertEquals(new ItemStack(Material.STONE, 4), inv.getItemInMainHand());
        // The hand still holds 4 stone, so the old iron helmet goes to the first empty slot, slot
        // 1, since slot 0 holds the stone.
        assertEquals(new ItemStack(Material.IRON_HELMET), inv.getItem(1));

        // Filling slots 2 to 35 leaves no empty slot for the current stone helmet, so the next hat
        // is refused and nothing moves.
        for (int i = 2; i < 36; i++) inv.setItem(i, new ItemStack(Material.APPLE));
        said(steve);
        run(steve, "hat");
        assertEquals(S + "You already have an item on your head.", said(steve));
        assertEquals(new ItemStack(Material.STONE), inv.getHelmet());
        assertEquals(new ItemStack(Material.STONE, 4), inv.getItemInMainHand());
    }

    @Test
    void extPutsOutSelfAndAnother() {
        StubPlayer steve = withAlex();
        steve.setFireTicks(100);
        alex.setFireTicks(100);
        run(steve, "ext");
        assertEquals(S + "You have been successfully extinguished.", said(steve));
        assertEquals(0, steve.getFireTicks());
        assertEquals(100, alex.getFireTicks());
        run(steve, "ext Alex");
        assertEquals(S + "You have just extinguished Alex.", said(steve));
        assertEquals(0, alex.getFireTicks());
    }

    @Test
    void disposalEmptiesOnCloseAndOtherInventoriesDoNot() {
        StubPlayer steve = join("Steve", true);
        run(steve, "disposal");
        assertEquals(S + "You have successfully opened disposal.", said(steve));
        // The title carries section-sign colour codes for light purple and bold.
        assertEquals("§d§lDisposal", steve.getOpenInventory().getTitle());
        Inventory bin = steve.getOpenInventory().getTopInventory();
        // Six rows of nine slots.
        assertEquals(54, bin.getSize());
        bin.setItem(0, new ItemStack(Material.DIRT));
        // Closing the disposal discards whatever was put in it.
        steve.closeInventory();
        assertNull(bin.getItem(0));

        steve.getEnderChest().setItem(0, new ItemStack(Material.DIRT));
        run(steve, "enderchest");
        assertEquals(S + "You have successfully opened ender chest.", said(steve));
        // The open top inventory is the player's own ender chest object, so items in it survive
        // closing.
        assertSame(steve.getEnderChest(), steve.getOpenInventory().getTopInventory());
        steve.closeInventory();
        assertNotNull(steve.getEnderChest().getItem(0));
    }

    @Test
    void workstationsOpenTheirScreensUnlessTurnedOff() throws Exception {
        StubPlayer steve = join("Steve", true);
        // Each name matches an InventoryType constant when upper-cased, so the opened screen type
        // can be checked against it.
        for (String s : "workbench anvil enchanting grindstone loom cartography stonecutter smithing".split(" ")) {
            run(steve, s);
            assertEquals(InventoryType.valueOf(s.toUpperCase()), steve.getOpenInventory().getType());
            assertTrue(said(steve).startsWith(S + "You have successfully opened " + s), s);
        }
        // The new config switches anvil off, and start() is called after writing so the plugin
        // reads it.
        write("plugins/MCommander/config.yml", "update:\n  url: http://127.0.0.1:9/none\ncommands:\n  anvil: false\n");
        start();
        steve = join("Steve", true);
        run(steve, "anvil");
        assertEquals(S + "This command is disabled in the config!", said(steve));
        // No screen opened, so the player's own crafting view remains.
        assertEquals(InventoryType.CRAFTING, steve.getOpenInventory().getType());
    }
}
