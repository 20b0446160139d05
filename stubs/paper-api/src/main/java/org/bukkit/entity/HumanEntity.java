/* Stand-in for the Paper/Bukkit API: org.bukkit.entity.HumanEntity. */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    @Override
    PlayerInventory getInventory();
    Inventory getEnderChest();
    InventoryView openInventory(Inventory inventory);
    InventoryView getOpenInventory();
    void closeInventory();
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    InventoryView openWorkbench(Location location, boolean force);
    InventoryView openEnchanting(Location location, boolean force);
    InventoryView openAnvil(Location location, boolean force);
    InventoryView openGrindstone(Location location, boolean force);
    InventoryView openLoom(Location location, boolean force);
    InventoryView openCartographyTable(Location location, boolean force);
    InventoryView openStonecutter(Location location, boolean force);
    InventoryView openSmithingTable(Location location, boolean force);
}
