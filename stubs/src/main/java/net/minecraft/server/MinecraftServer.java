package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft's MinecraftServer (host program). */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();

    public ServerLevel overworld() {
        return overworld;
    }
}
