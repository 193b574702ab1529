package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.world.level.block.Block;

/** Stand-in for Fabric API's BlockRenderLayerMap (host program): the chunk layer each block is drawn in. */
public final class BlockRenderLayerMap {
    private static final Map<Block, ChunkSectionLayer> LAYERS = new HashMap<>();

    private BlockRenderLayerMap() {
    }

    public static void putBlocks(ChunkSectionLayer layer, Block... blocks) {
        for (Block block : blocks) {
            LAYERS.put(block, layer);
        }
    }
}
