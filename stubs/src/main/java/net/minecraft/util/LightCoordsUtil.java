package net.minecraft.util;

/** Stand-in for Minecraft's LightCoordsUtil (host program): block and sky light packed into one int. */
public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
