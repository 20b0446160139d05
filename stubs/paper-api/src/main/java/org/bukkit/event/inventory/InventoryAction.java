/* Stand-in for the Paper/Bukkit API: org.bukkit.event.inventory.InventoryAction (a few values only). */
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, PLACE_ONE, SWAP_WITH_CURSOR,
    MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP, COLLECT_TO_CURSOR, DROP_ALL_SLOT, UNKNOWN
}
