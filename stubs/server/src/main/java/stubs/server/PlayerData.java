/* Stand-in server: a player's <world>/playerdata/<uuid>.dat file (gzip NBT as current versions write it: Inventory, equipment, EnderItems). */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import org.bukkit.inventory.ItemStack;
import stubs.server.inventory.CraftItemStack;

final class PlayerData {
    private static final RegistryOps OPS = RegistryOps.create(NbtOps.INSTANCE, MinecraftServer.getServer().registryAccess());

    /** Armour (boots..helmet) and offhand, in the player inventory's order from slot 36. */
    private static final String[] EQUIPMENT = {"feet", "legs", "chest", "head", "offhand"};

    private PlayerData() {}

    static CompoundTag read(File dat) throws IOException {
        try (InputStream in = new FileInputStream(dat)) {
            return NbtIo.readCompressed(in);
        }
    }

    /**
     * Restores only the inventory, equipment and ender chest; a real server loads the whole player
     * from this tag, including position, health and game mode.
     */
    static void load(StubPlayer p, File dat) throws IOException {
        CompoundTag root = read(dat);
        p.inventory.clear();
        p.enderChest.clear();
        ListTag inv = root.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < inv.size(); i++) {
            CompoundTag t = (CompoundTag) inv.get(i);
            int slot = t.getByte("Slot");
            if (slot >= 0 && slot < 36) p.inventory.put(slot, item(t));
        }
        CompoundTag equipment = root.getCompound("equipment").orElseGet(CompoundTag::new);
        for (int i = 0; i < 5; i++) p.inventory.put(36 + i, equipment.getCompound(EQUIPMENT[i]).map(PlayerData::item).orElse(null));
        ListTag ender = root.getList("EnderItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < ender.size(); i++) {
            CompoundTag t = (CompoundTag) ender.get(i);
            int slot = t.getByte("Slot");
            if (slot >= 0 && slot < 27) p.enderChest.put(slot, item(t));
        }
    }

    private static ItemStack item(CompoundTag t) {
        return net.minecraft.world.item.ItemStack.CODEC.parse(OPS, t).result().map(CraftItemStack::asBukkitCopy).orElse(null);
    }

    static void save(StubPlayer p, File dat) throws IOException {
        CompoundTag root = dat.exists() ? read(dat) : new CompoundTag();
        ListTag inv = new ListTag();
        for (int i = 0; i < 36; i++) add(inv, p.inventory.getItem(i), i);
        CompoundTag equipment = new CompoundTag();
        for (int i = 0; i < 5; i++) {
            ItemStack item = p.inventory.getItem(36 + i);
            if (item != null) equipment.put(EQUIPMENT[i], encode(item));
        }
        if (equipment.isEmpty()) root.remove("equipment");
        else root.put("equipment", equipment);
        ListTag ender = new ListTag();
        for (int i = 0; i < 27; i++) add(ender, p.enderChest.getItem(i), i);
        root.put("Inventory", inv);
        root.put("EnderItems", ender);
        dat.getParentFile().mkdirs();
        File tmp = new File(dat.getParentFile(), dat.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            NbtIo.writeCompressed(root, out);
        }
        // The old file is replaced without a backup; a vanilla server keeps the previous file as
        // <uuid>.dat_old when it saves.
        Files.move(tmp.toPath(), dat.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void add(ListTag list, ItemStack item, int slot) {
        if (item == null) return;
        CompoundTag tag = encode(item);
        tag.putByte("Slot", (byte) slot);
        list.add(tag);
    }

    private static CompoundTag encode(ItemStack item) {
        return (CompoundTag) net.minecraft.world.item.ItemStack.CODEC.encodeStart(OPS, CraftItemStack.asNMSCopy(item)).result().orElseThrow();
    }
}
