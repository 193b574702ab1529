package net.minecraft.util;

/** Stand-in for Minecraft's RandomSource (host program). */
public interface RandomSource {
    static RandomSource create() {
        return new RandomSource() {
        };
    }
}
