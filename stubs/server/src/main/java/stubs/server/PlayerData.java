/* Stand-in server: a player's <world>/playerdata/<uuid>.dat file (gzip NBT: Inventory and EnderItems). */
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

    private PlayerData() {}

    static CompoundTag read(File dat) throws IOException {
        try (InputStream in = new FileInputStream(dat)) {
            return NbtIo.readCompressed(in);
        }
    }

    static void load(StubPlayer p, File dat) throws IOException {
        CompoundTag root = read(dat);
        p.inventory.clear();
        p.enderChest.clear();
        ListTag inv = root.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < inv.size(); i++) {
            CompoundTag t = (CompoundTag) inv.get(i);
            int slot = t.getByte("Slot");
            int index = slot >= 0 && slot < 36 ? slot : slot >= 100 && slot <= 103 ? 36 + slot - 100 : slot == -106 ? 40 : -1;
            if (index >= 0) p.inventory.put(index, item(t));
        }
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
        for (int i = 0; i < 41; i++) add(inv, p.inventory.getItem(i), i < 36 ? i : i < 40 ? 100 + i - 36 : -106);
        ListTag ender = new ListTag();
        for (int i = 0; i < 27; i++) add(ender, p.enderChest.getItem(i), i);
        root.put("Inventory", inv);
        root.put("EnderItems", ender);
        dat.getParentFile().mkdirs();
        File tmp = new File(dat.getParentFile(), dat.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            NbtIo.writeCompressed(root, out);
        }
        Files.move(tmp.toPath(), dat.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void add(ListTag list, ItemStack item, int slot) {
        if (item == null) return;
        net.minecraft.world.item.ItemStack.CODEC.encodeStart(OPS, CraftItemStack.asNMSCopy(item)).result().ifPresent(tag -> {
            ((CompoundTag) tag).putByte("Slot", (byte) slot);
            list.add(tag);
        });
    }
}
