/*
 * Builds a read-only chest view of up to 54 head items and lets a player copy any one of them into
 * their own inventory. `open` fills the slots from the given list in order. `onClick` finds this
 * view by its title, blocks all item movement in it, and turns a click on a top-inventory item
 * into a single-item copy.
 */
package Zallero.MCommander.menu;

import Zallero.MCommander.MajoCommander;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class HeadHistoryMenu implements Listener {

    public static final String TITLE = "Head History";

    public static void open(MajoCommander plugin, Player p, List<ItemStack> heads) {
        // 54 slots is six rows of nine, so heads past index 53 are not shown, and a null entry
        // leaves its slot empty without shifting the heads after it.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);
        int max = Math.min(54, heads.size());
        for (int i = 0; i < max; i++) {
            ItemStack it = heads.get(i);
            if (it != null) inv.setItem(i, it);
        }
        p.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        if (e.getView() == null) return;
        // The view is matched only by its title, so any inventory opened with this title gets the
        // same click handling.
        if (!TITLE.equals(e.getView().getTitle())) return;

        // The click is cancelled before the top-inventory check, so clicks in the player's own
        // inventory are blocked too while this view is open.
        e.setCancelled(true);

        Inventory clickedInv = e.getClickedInventory();
        if (clickedInv == null || clickedInv != e.getView().getTopInventory()) return;

        ItemStack clicked = e.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        ItemStack give = clicked.clone();
        // A stack of, for example, 5 heads gives exactly 1 copy, and the shown stack is left
        // unchanged.
        give.setAmount(1);
        p.getInventory().addItem(give);
    }
}
