package net.minecraft.client.renderer.chunk;

/** Stand-in for Minecraft's ChunkSectionLayer (host program): the layers chunk sections are drawn in. */
public enum ChunkSectionLayer {
    SOLID, CUTOUT, TRANSLUCENT
}
