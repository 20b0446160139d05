/* Stand-in for the Paper/Bukkit API: org.bukkit.inventory.InventoryView (an interface, as in Paper 1.21). */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    InventoryType getType();
    String getTitle();
    void close();
}
