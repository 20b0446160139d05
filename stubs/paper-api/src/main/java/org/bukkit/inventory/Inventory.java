/* Stand-in for the Paper/Bukkit API: org.bukkit.inventory.Inventory. */
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items) throws IllegalArgumentException;

    default ItemStack[] getStorageContents() { return getContents(); }

    default void setStorageContents(ItemStack[] items) throws IllegalArgumentException { setContents(items); }

    void clear();

    void clear(int index);

    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    int firstEmpty();

    InventoryHolder getHolder();

    InventoryType getType();
}
