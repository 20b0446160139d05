/* Stand-in for the Paper/Bukkit API: org.bukkit.event.inventory.InventoryType (a few values only). */
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"),
    PLAYER(41, "Player"),
    CRAFTING(5, "Crafting"),
    ENDER_CHEST(27, "Ender Chest"),
    WORKBENCH(10, "Crafting"),
    ANVIL(3, "Repairing"),
    ENCHANTING(2, "Enchanting"),
    GRINDSTONE(3, "Repair & Disenchant"),
    LOOM(4, "Loom"),
    CARTOGRAPHY(3, "Cartography Table"),
    STONECUTTER(2, "Stonecutter"),
    SMITHING(4, "Upgrade Gear");

    private final int size;
    private final String title;

    InventoryType(int defaultSize, String defaultTitle) {
        this.size = defaultSize;
        this.title = defaultTitle;
    }

    public int getDefaultSize() { return size; }
    public String getDefaultTitle() { return title; }
}
