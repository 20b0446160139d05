/* Stand-in server: a player's inventory: 36 storage slots (0-8 hotbar), armour 36-39 (boots..helmet), offhand 40. */
package stubs.server;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubPlayerInventory extends StubInventory implements PlayerInventory {
    private final HumanEntity owner;
    private int held;

    StubPlayerInventory(HumanEntity owner) {
        super(owner, 41, InventoryType.PLAYER, "Inventory");
        this.owner = owner;
    }

    @Override int storageSize() { return 36; }
    @Override public HumanEntity getHolder() { return owner; }
    @Override public ItemStack[] getStorageContents() { return range(0, 36); }
    @Override public void setStorageContents(ItemStack[] items) { setRange(0, 36, items); }
    @Override public ItemStack[] getArmorContents() { return range(36, 40); }
    @Override public void setArmorContents(ItemStack[] items) { setRange(36, 40, items); }
    @Override public ItemStack getHelmet() { return getItem(39); }
    @Override public void setHelmet(ItemStack helmet) { setItem(39, helmet); }
    @Override public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    @Override public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    @Override public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    @Override public int getHeldItemSlot() { return held; }

    /**
     * Only stores the index, where the server also tells the client which slot is held.
     */
    @Override public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }

    private static ItemStack orAir(ItemStack s) { return s != null ? s : new ItemStack(Material.AIR); }
}
