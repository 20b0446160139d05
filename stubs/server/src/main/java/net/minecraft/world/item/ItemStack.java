/* Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item id, a count and an optional custom name, with its NBT codec. */
package net.minecraft.world.item;

import com.mojang.serialization.DataResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0, null);
    public static final StackCodec CODEC = new StackCodec();

    private final String id;
    private int count;
    private String customName;

    public ItemStack(String id, int count, String customName) {
        this.id = id;
        this.count = count;
        this.customName = customName;
    }

    public String getItemId() { return id; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public boolean isEmpty() { return count <= 0 || id.equals("minecraft:air"); }

    @Override public String toString() { return count + " " + id; }

    public static final class StackCodec {
        private StackCodec() {}

        public DataResult<Tag> encodeStart(RegistryOps ops, ItemStack stack) {
            if (stack == null || stack.isEmpty()) return DataResult.error("Item must not be minecraft:air");
            CompoundTag tag = new CompoundTag();
            tag.putString("id", stack.id);
            tag.putInt("count", stack.count);
            if (stack.customName != null) {
                CompoundTag components = new CompoundTag();
                components.putString("minecraft:custom_name", stack.customName);
                tag.put("components", components);
            }
            return DataResult.success(tag);
        }

        public DataResult<ItemStack> parse(RegistryOps ops, Tag input) {
            if (!(input instanceof CompoundTag tag)) return DataResult.error("Not a compound tag: " + input);
            String id = tag.getString("id");
            // Any non-empty id passes here; Minecraft's codec fails on one not in the item
            // registry.
            if (id.isEmpty()) return DataResult.error("No key id in " + tag);
            // The Count fallback is this stub's own; Minecraft's codec reads only count,
            // defaulting to 1.
            int count = tag.contains("count") ? tag.getInt("count") : tag.contains("Count") ? tag.getInt("Count") : 1;
            if (count < 1 || count > 99) return DataResult.error("Value must be within range [1;99]: " + count);
            String name = tag.getCompound("components").map(c -> c.get("minecraft:custom_name"))
                    .map(t -> t instanceof net.minecraft.nbt.StringTag s ? s.getAsString() : null).orElse(null);
            return DataResult.success(new ItemStack(id, count, name));
        }
    }
}
