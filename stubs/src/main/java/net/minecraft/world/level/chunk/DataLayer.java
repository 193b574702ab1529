package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft's DataLayer (host program): 16x16x16 nibbles of light (the stand-in computes no light: all 0). */
public class DataLayer {
    public int get(int x, int y, int z) {
        return 0;
    }
}
