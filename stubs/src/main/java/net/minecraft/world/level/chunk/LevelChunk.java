package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft's LevelChunk (host program). */
public class LevelChunk {
}
