/*
 * Tests invsee and endersee, which let one player open another's inventory or ender chest, online
 * or offline. Online, edits must flow both ways between the viewer's menu and the target's
 * inventory; offline, contents come from the player data file and edits are written back on close,
 * to be loaded at the next join. The move helper clicks a source slot then a target slot, ticking
 * after each click so changes carried over on later ticks show up.
 */
package Zallero.MCommander.invsee;

import static org.bukkit.Material.*;
import static org.bukkit.event.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class InvSeeTest extends PluginHarness {

    static ItemStack it(Material m, int n) {
        return new ItemStack(m, n);
    }

    void move(StubPlayer p, int from, int to) {
        for (int slot : new int[]{from, to}) {
            p.click(slot, LEFT);
            server.tick(5);
        }
    }

    /**
     * The menu the player has open, such as the invsee or endersee view.
     */
    Inventory top(StubPlayer p) {
        return p.getOpenInventory().getTopInventory();
    }

    @Test
    void onlineInvseeShowsTheLayoutAndSyncsBothWays() {
        StubPlayer steve = join("Steve", false), alex = join("Alex", true);
        // Fills storage slots 0 and 35, armour slots 36 to 39 from boots to helmet, and the off
        // hand, to check where each lands in the view.
        steve.getInventory().setItem(0, it(DIAMOND, 5));
        steve.getInventory().setItem(35, it(APPLE, 3));
        Material[] armour = {DIAMOND_BOOTS, DIAMOND_LEGGINGS, DIAMOND_CHESTPLATE, DIAMOND_HELMET};
        for (int i = 0; i < 4; i++) steve.getInventory().setItem(36 + i, it(armour[i], 1));
        steve.getInventory().setItemInOffHand(it(BREAD, 2));
        run(alex, "invsee Steve");
        assertEquals("System ● Opening inventory of Steve.", said(alex));
        Inventory top = top(alex);
        // The view keeps slots 0 to 35 as in the player inventory, puts the off hand at 45 and
        // armour at 47 to 50 in boots-to-helmet order, and fills spare slots such as 36, 44, 46,
        // 51 and 53 with black glass panes.
        assertEquals(it(DIAMOND, 5), top.getItem(0));
        assertEquals(it(APPLE, 3), top.getItem(35));
        assertEquals(it(BREAD, 2), top.getItem(45));
        for (int i = 0; i < 4; i++) assertEquals(armour[i], top.getItem(47 + i).getType());
        for (int slot : new int[]{36, 44, 46, 51, 53}) assertEquals(BLACK_STAINED_GLASS_PANE, top.getItem(slot).getType());

        // Moving items in Alex's view changes Steve's real inventory.
        move(alex, 0, 10);
        assertNull(steve.getInventory().getItem(0));
        assertEquals(it(DIAMOND, 5), steve.getInventory().getItem(10));

        // Steve's own view has 5 top slots before his inventory, so 5 + 35 and 5 + 20 address his
        // slots 35 and 20; the move shows in Alex's menu.
        move(steve, 5 + 35, 5 + 20);
        assertNull(top.getItem(35));
        assertEquals(it(APPLE, 3), top.getItem(20));

        // Picked-up bread lands in Steve's slot 0 and appears in the open menu; closing the menu
        // leaves it in Steve's inventory.
        steve.pickup(it(BREAD, 4));
        server.tick(5);
        assertEquals(it(BREAD, 4), top.getItem(0));
        alex.closeInventory();
        server.tick(3);
        assertEquals(it(BREAD, 4), steve.getInventory().getItem(0));
    }

    @Test
    void clicksThatWouldBreakTheViewAreCancelled() {
        StubPlayer alex = join("Alex", true), steve = join("Steve", false);
        steve.getInventory().setItem(0, it(DIAMOND, 5));
        run(alex, "invsee Steve");
        // Slot 40 lies in the pane row and 46 is a pane; a shift-click is cancelled even for a
        // viewer who may edit.
        assertTrue(alex.click(40, LEFT).isCancelled());
        assertTrue(alex.click(46, LEFT).isCancelled());
        assertTrue(alex.click(0, SHIFT_LEFT).isCancelled());

        alex.closeInventory();
        // Without the edit permission the view opens read-only.
        alex.setPermission("zallero.invsee.edit", false);
        alex.getInventory().setItem(0, it(APPLE, 2));
        run(alex, "invsee Steve");
        assertTrue(said(alex).endsWith("You are viewing in read-only mode."));
        // Read-only blocks clicks in the menu and shift or double clicks in the viewer's own
        // inventory, whose first slot is 54, while a plain click there is allowed.
        assertTrue(alex.click(0, LEFT).isCancelled());
        assertTrue(alex.click(54, SHIFT_LEFT).isCancelled());
        assertTrue(alex.click(54, DOUBLE_CLICK).isCancelled());
        assertFalse(alex.click(54, LEFT).isCancelled());
        // A second plain click on 54 puts the apples back; Steve's diamonds are unchanged and Alex
        // keeps his apples.
        alex.click(54, LEFT);
        alex.closeInventory();
        server.tick(5);
        assertEquals(it(DIAMOND, 5), steve.getInventory().getItem(0));
        assertEquals(it(APPLE, 2), alex.getInventory().getItem(0));
    }

    @Test
    void offlineEditsAreSavedToTheFileAndLoadedOnJoin() {
        StubPlayer alex = join("Alex", true), steve = join("Steve", false);
        steve.getInventory().setItem(3, it(DIAMOND, 7));
        steve.getInventory().setHelmet(it(DIAMOND_HELMET, 1));
        steve.getInventory().setItemInOffHand(it(BREAD, 2));
        steve.getEnderChest().setItem(2, it(ENDER_PEARL, 4));
        server.quit("Steve");
        alex.clearMessages();
        // A player with no stored data gets a not-found reply for each view.
        run(alex, "invsee Nobody");
        run(alex, "endersee Nobody");

        run(alex, "invsee Steve");
        Inventory top = top(alex);
        assertEquals(it(DIAMOND, 7), top.getItem(3));
        // Offline, the helmet sits at 50, the last armour slot.
        assertEquals(it(DIAMOND_HELMET, 1), top.getItem(50));
        // Bread goes from the off-hand slot 45 to slot 9, then the diamonds from 3 into the off
        // hand.
        move(alex, 45, 9);
        move(alex, 3, 45);
        alex.closeInventory();
        run(alex, "endersee Steve");
        assertEquals("System ● No stored inventory found for Nobody.\nSystem ● No stored ender chest found for Nobody.\n"
                + "System ● Opening inventory of Steve.\nSystem ● Opening ender chest of Steve.", said(alex));
        assertEquals(it(ENDER_PEARL, 4), top(alex).getItem(2));
        move(alex, 2, 20);
        alex.closeInventory();
        // Ticks let the offline saves finish before Steve rejoins.
        server.tick(3);

        // On join the saved edits are loaded: slot 3 empty, diamonds in the off hand, bread in 9,
        // helmet kept, pearls moved to 20.
        steve = join("Steve", false);
        assertNull(steve.getInventory().getItem(3));
        assertEquals(it(DIAMOND, 7), steve.getInventory().getItemInOffHand());
        assertEquals(it(BREAD, 2), steve.getInventory().getItem(9));
        assertEquals(it(DIAMOND_HELMET, 1), steve.getInventory().getHelmet());
        assertEquals(it(ENDER_PEARL, 4), steve.getEnderChest().getItem(20));
    }

    @Test
    void onlineEnderseeEditsTheEnderChest() {
        StubPlayer alex = join("Alex", true), steve = join("Steve", false);
        steve.getEnderChest().setItem(0, it(ENDER_PEARL, 2));
        run(alex, "endersee Steve");
        assertEquals(it(ENDER_PEARL, 2), top(alex).getItem(0));
        move(alex, 0, 26);
        assertNull(steve.getEnderChest().getItem(0));
        assertEquals(it(ENDER_PEARL, 2), steve.getEnderChest().getItem(26));

        // Op lets Steve open his own ender chest; slot 27 comes after the chest's 27 slots and is
        // his inventory slot 0, where the pearls end up.
        steve.setOp(true);
        run(steve, "enderchest");
        move(steve, 26, 27);
        // Alex's view reflects the move, and closing it does not write older contents back.
        assertNull(top(alex).getItem(26));
        alex.closeInventory();
        server.tick(3);
        assertNull(steve.getEnderChest().getItem(26));
        assertEquals(it(ENDER_PEARL, 2), steve.getInventory().getItem(0));
    }

    @Test
    void anOfflineSaveThatFailsIsReported() throws Exception {
        StubPlayer alex = join("Alex", true), bob = join("Bob", true), steve = join("Steve", false);
        server.quit("Steve");
        run(alex, "invsee Steve");
        run(bob, "endersee Steve");
        // Corrupts Steve's player data file while both views are open, so the save on close fails.
        Files.writeString(new File(server.getWorlds().get(0).getWorldFolder(), "playerdata/" + steve.getUniqueId() + ".dat").toPath(), "not NBT");
        alex.closeInventory();
        bob.closeInventory();
        server.tick(3);
        // Each viewer is told separately.
        assertTrue(said(alex).endsWith("Your changes could not be saved to the player data file."));
        assertTrue(said(bob).endsWith("Your changes could not be saved to the player data file."));
    }
}
