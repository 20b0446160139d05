/*
 * Checks the head command, which gives a player head by name or a custom head from a skin texture
 * URL with an optional amount, and the history menu of heads given before. The static helpers read
 * the owner name and skin URL from the skull meta and total the item amounts in an inventory, so
 * assertions compare whole counts rather than slot layouts.
 */
package Zallero.MCommander.command;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

import Zallero.MCommander.PluginHarness;
import stubs.server.StubPlayer;

class HeadCommandTest extends PluginHarness {

    /**
     * 64 hex characters, a 16-character pattern repeated four times, used as the texture id in
     * texture URLs.
     */
    static final String ID = "0123456789abcdef".repeat(4);

    static String owner(ItemStack head) {
        return ((SkullMeta) head.getItemMeta()).getOwningPlayer().getName();
    }

    static String skin(ItemStack head) {
        return ((SkullMeta) head.getItemMeta()).getOwnerProfile().getTextures().getSkin().toString();
    }

    static int count(Inventory inv) {
        // Empty slots come back as null and are skipped; stack sizes are summed, so one head plus
        // a stack of three counts as 4.
        return Arrays.stream(inv.getContents()).filter(Objects::nonNull).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void givesPlayerAndTextureHeadsAndTheHistoryGivesThemAgain() {
        StubPlayer steve = join("Steve", true);
        run(steve, "head Alex");
        // The URL is given with http, but the skin read back below uses https.
        run(steve, "head http://textures.minecraft.net/texture/" + ID + " 3");
        assertEquals("System ● You have received 1x head of Alex.\nSystem ● You have received 3x custom head.", said(steve));
        ItemStack[] items = steve.getInventory().getStorageContents();
        assertEquals("Alex", owner(items[0]));
        assertEquals(3, items[1].getAmount());
        assertEquals("https://textures.minecraft.net/texture/" + ID, skin(items[1]));
        assertEquals(4, count(steve.getInventory()));

        run(steve, "head history");
        Inventory menu = steve.getOpenInventory().getTopInventory();
        assertEquals("Head History", steve.getOpenInventory().getTitle());
        // The history lists the newest head first: the texture head in slot 0, Alex in slot 1.
        assertEquals("https://textures.minecraft.net/texture/" + ID, skin(menu.getItem(0)));
        assertEquals("Alex", owner(menu.getItem(1)));
        // The click is cancelled so the menu entry stays, yet one head goes to the inventory,
        // raising the count from 4 to 5 while the menu still holds its 2 entries.
        assertTrue(steve.click(1, ClickType.LEFT).isCancelled());
        assertEquals(5, count(steve.getInventory()));
        assertEquals(2, count(menu));
    }

    @Test
    void refusesOtherHostsAndAnEmptyHistory() {
        StubPlayer steve = join("Steve", true);
        run(steve, "head history");
        // A different host with the same path is rejected as neither a player name nor a head
        // texture.
        run(steve, "head https://example.com/texture/" + ID);
        assertEquals("System ● Your head history is empty.\nSystem ● This is not a valid player name or head texture.", said(steve));
        assertEquals(0, count(steve.getInventory()));
        // Crafting is the title of the player's own inventory view, so no history menu was opened
        // for the empty history.
        assertEquals("Crafting", steve.getOpenInventory().getTitle());
    }
}
