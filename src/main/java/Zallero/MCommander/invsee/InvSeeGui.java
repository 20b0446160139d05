/*
 * Builds the chest-style views used to show another player's inventory or ender chest. Each view
 * is tagged with an InvSeeHolder carrying the viewer, the target and the view type, so code that
 * later gets the inventory can read them through getHolder. The 54-slot view puts storage in slots
 * 0–35, the offhand in 45 and armour in 47–50. It then fills the remaining decorative slots with a
 * configured item.
 */
package Zallero.MCommander.invsee;

import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class InvSeeGui {

    private InvSeeGui(){ }

    // ==================== MAIN INVENTORY (54) ====================
    public static Inventory createInv(UUID viewerId, UUID targetId, String targetName,
                                      ItemStack[] storage36, ItemStack[] armor4, ItemStack offhand) {

        Inventory inv = Bukkit.createInventory(
                new InvSeeHolder(viewerId, targetId, InvSeeSession.Type.INV),
                54,
                ChatColor.DARK_GRAY + "Inventory of " + targetName
        );

        // 0–35 storage
        if (storage36 != null) {
            // Entries beyond the 36th are ignored, and a shorter array leaves the remaining slots
            // empty.
            for (int i = 0; i < 36 && i < storage36.length; i++) {
                inv.setItem(i, storage36[i]);
            }
        }
        // 45 offhand
        inv.setItem(45, offhand != null ? offhand : new ItemStack(Material.AIR));

        // 47–50 armor
        if (armor4 != null) {
            // Armour goes into slots 47–50 in array order. Missing entries leave a slot empty, and
            // these slots are never given filler.
            inv.setItem(47, armor4.length > 0 ? armor4[0] : null);
            inv.setItem(48, armor4.length > 1 ? armor4[1] : null);
            inv.setItem(49, armor4.length > 2 ? armor4[2] : null);
            inv.setItem(50, armor4.length > 3 ? armor4[3] : null);
        }

        // Runs after the items are placed so that only empty slots get filler. Slots 36–44 never
        // hold items here, so that row is always filled.
        applyInvFiller(inv);

        return inv;
    }

    // ==================== ENDER (27) ====================
    public static Inventory createEnder(UUID viewerId, UUID targetId, String targetName, ItemStack[] ender27) {
        Inventory inv = Bukkit.createInventory(
                new InvSeeHolder(viewerId, targetId, InvSeeSession.Type.ENDER),
                27,
                ChatColor.DARK_GRAY + "Ender Chest of " + targetName
        );
        if (ender27 != null) {
            // Uses the same bounds as the main view; this view never gets filler.
            for (int i = 0; i < 27 && i < ender27.length; i++) {
                inv.setItem(i, ender27[i]);
            }
        }
        return inv;
    }

    // ==================== FILLER HELPERS ====================
    /** Hlavní inventář: vyplní prázdné sloty na řádce 5 a některé sloty na řádce 6 (když nejsou obsazené). */
    private static void applyInvFiller(Inventory inv) {
        ItemStack filler = fillerItem();
        if (filler == null) return; // filler vypnutý

        // Řada 5: 36..44 → vše výplň
        // Řada 6: 46 a 51..53 → vyplnit, pokud prázdné
        int[] decorSlots = {36,37,38,39,40,41,42,43,44, 46, 51,52,53};

        for (int slot : decorSlots) {
            ItemStack cur = inv.getItem(slot);
            if (cur == null || cur.getType().isAir()) {
                inv.setItem(slot, filler);
            }
        }
    }

    /** Vrátí výplňový item (nebo null, pokud je vypnuto v konfiguraci). */
    public static ItemStack fillerItem() {
        if (!ConfigUtil.invseeFillerEnabled()) return null;
        Material mat = ConfigUtil.invseeFillerMaterial();
        // A new item is built on each call from the current config values.
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize(ConfigUtil.invseeFillerName()));
            it.setItemMeta(meta);
        }
        return it;
    }
}
