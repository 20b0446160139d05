/* Stand-in server: an inventory (chest, ender chest, workstation), with its holder, type and title. */
package stubs.server;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StubInventory implements Inventory {
    final ItemStack[] slots;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;

    public StubInventory(InventoryHolder holder, int size, InventoryType type, String title) {
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.type = type;
        this.title = title;
    }

    static boolean empty(ItemStack s) { return s == null || s.getType().isAir() || s.getAmount() <= 0; }

    public String getTitle() { return title; }
    @Override public int getSize() { return slots.length; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public InventoryType getType() { return type; }

    @Override public ItemStack getItem(int index) { return empty(slots[index]) ? null : slots[index]; }

    @Override public void setItem(int index, ItemStack item) { slots[index] = empty(item) ? null : item.clone(); }

    void put(int index, ItemStack item) { slots[index] = empty(item) ? null : item; }

    @Override public ItemStack[] getContents() { return range(0, slots.length); }

    @Override public void setContents(ItemStack[] items) { setRange(0, slots.length, items); }

    ItemStack[] range(int from, int to) {
        ItemStack[] out = new ItemStack[to - from];
        for (int i = from; i < to; i++) out[i - from] = getItem(i);
        return out;
    }

    void setRange(int from, int to, ItemStack[] items) {
        if (items.length > to - from) throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + (to - from) + " or less");
        for (int i = from; i < to; i++) setItem(i, i - from < items.length ? items[i - from] : null);
    }

    @Override public void clear() { for (int i = 0; i < slots.length; i++) slots[i] = null; }
    @Override public void clear(int index) { slots[index] = null; }

    int storageSize() { return slots.length; }

    @Override public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            if (empty(item)) continue;
            int max = Math.min(64, item.getType().getMaxStackSize()), rest = item.getAmount();
            for (int i = 0; i < storageSize() && rest > 0; i++) {
                ItemStack s = getItem(i);
                if (s == null || !s.isSimilar(item) || s.getAmount() >= max) continue;
                int moved = Math.min(rest, max - s.getAmount());
                s.setAmount(s.getAmount() + moved);
                rest -= moved;
            }
            for (int i = 0; i < storageSize() && rest > 0; i++) {
                if (getItem(i) != null) continue;
                ItemStack s = item.clone();
                s.setAmount(Math.min(rest, max));
                slots[i] = s;
                rest -= s.getAmount();
            }
            if (rest > 0) {
                ItemStack l = item.clone();
                l.setAmount(rest);
                left.put(n, l);
            }
        }
        return left;
    }

    @Override public String toString() { return "StubInventory{" + type + ", " + title + ", " + slots.length + "}"; }
}
