package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft's DataLayer (host program): 16x16x16 nibbles of light. */
public class DataLayer {
    private final byte[] data = new byte[4096];

    public int get(int x, int y, int z) {
        return data[y << 8 | z << 4 | x];
    }
}
