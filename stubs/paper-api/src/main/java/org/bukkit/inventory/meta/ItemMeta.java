/* Stand-in for the Paper/Bukkit API: org.bukkit.inventory.meta.ItemMeta (implementations compare by value). */
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    ItemMeta clone();
}
