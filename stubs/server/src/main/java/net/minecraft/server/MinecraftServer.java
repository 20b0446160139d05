/* Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the running server and its registries. */
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private final RegistryAccess registries = new RegistryAccess();

    public static MinecraftServer getServer() { return SERVER; }

    public RegistryAccess registryAccess() { return registries; }
}
