/* Stand-in for Minecraft's net.minecraft.nbt.NbtOps: the marker that codecs work on NBT. */
package net.minecraft.nbt;

public final class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
