package net.minecraft.core;

/** Stand-in for Minecraft's SectionPos (host program): chunk-section coordinates. */
public final class SectionPos {
    private SectionPos() {
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }
}
