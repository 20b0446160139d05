/* Stand-in for the Paper/Bukkit API: org.bukkit.event.inventory.InventoryClickEvent. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    public InventoryAction getAction() { return action; }
    public boolean isShiftClick() { return click.isShiftClick(); }
    public boolean isLeftClick() { return click.isLeftClick(); }

    public Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        Inventory top = getView().getTopInventory();
        return rawSlot < top.getSize() ? top : getView().getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        if (inv == null) return null;
        int topSize = getView().getTopInventory().getSize();
        // Bottom slots here are just rawSlot minus the top size; Bukkit instead remaps a player
        // inventory so its hotbar comes first.
        int slot = rawSlot < topSize ? rawSlot : rawSlot - topSize;
        return slot < inv.getSize() ? inv.getItem(slot) : null;
    }
}
