package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's PoiTypes (host program): the blocks that are points of interest; none in the stand-in. */
public final class PoiTypes {
    private PoiTypes() {
    }

    public static boolean hasPoi(BlockState state) {
        return false;
    }
}
