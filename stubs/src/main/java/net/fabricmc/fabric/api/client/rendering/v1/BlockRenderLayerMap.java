package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.world.level.block.Block;

/** Stand-in for Fabric API's BlockRenderLayerMap (host program): the chunk layer each block is drawn in (nothing is drawn here). */
public final class BlockRenderLayerMap {
    private BlockRenderLayerMap() {
    }

    public static void putBlocks(ChunkSectionLayer layer, Block... blocks) {
    }
}
