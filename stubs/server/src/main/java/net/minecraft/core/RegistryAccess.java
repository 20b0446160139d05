/* Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the server's registries (none needed here). */
package net.minecraft.core;

public class RegistryAccess {
}
