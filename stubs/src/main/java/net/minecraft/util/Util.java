package net.minecraft.util;

/** Stand-in for Minecraft's Util (host program). */
public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
