package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap (host program): only its kinds. */
public class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}
