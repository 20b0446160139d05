/*
 * Empties any inventory whose view title equals the localized disposal title when that inventory
 * is closed, so items left inside are destroyed.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class DisposalListener implements Listener {

    private String title() {
        // Recomputed on every close, so the comparison follows the current LangManager value.
        return ColorUtil.colorize(LangManager.get("cmd-disposal-title"));
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Inventory inv = e.getInventory();
        if (inv == null) return;

        String viewTitle = e.getView().getTitle();
        if (!viewTitle.equals(title())) return;

        inv.clear();
    }
}
