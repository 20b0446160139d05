/* Stand-in server: conversions between API item stacks and net.minecraft item stacks (CraftBukkit's CraftItemStack). */
package stubs.server.inventory;

import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Converts stacks keeping only item id, count and display name, so unlike CraftBukkit's
 * CraftItemStack, all other item meta is lost both ways.
 */
public final class CraftItemStack {
    private CraftItemStack() {}

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        if (item == null || item.getType().isAir() || item.getAmount() <= 0) return new net.minecraft.world.item.ItemStack("minecraft:air", 0, null);
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        String name = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : null;
        return new net.minecraft.world.item.ItemStack("minecraft:" + item.getType().name().toLowerCase(Locale.ROOT), item.getAmount(), name);
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack nms) {
        Material type = nms == null || nms.isEmpty() ? null : Material.matchMaterial(nms.getItemId());
        if (type == null) return new ItemStack(Material.AIR, 0);
        ItemStack out = new ItemStack(type, nms.getCount());
        if (nms.getCustomName() != null) {
            ItemMeta meta = out.getItemMeta();
            meta.setDisplayName(nms.getCustomName());
            out.setItemMeta(meta);
        }
        return out;
    }
}
