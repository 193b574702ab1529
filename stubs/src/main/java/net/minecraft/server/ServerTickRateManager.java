package net.minecraft.server;

import net.minecraft.world.TickRateManager;

/** Stand-in for Minecraft's ServerTickRateManager (host program): the server's tick rate manager. */
public class ServerTickRateManager extends TickRateManager {
}
