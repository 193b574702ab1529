package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap (host program): only its kinds; the stand-in chunk scans its columns. */
public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
