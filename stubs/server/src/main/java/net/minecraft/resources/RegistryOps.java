/* Stand-in for Minecraft's net.minecraft.resources.RegistryOps: NBT ops bound to the server's registries. */
package net.minecraft.resources;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtOps;

public final class RegistryOps {
    private RegistryOps() {}

    public static RegistryOps create(NbtOps delegate, RegistryAccess registries) { return new RegistryOps(); }
}
