package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's BlockGetter (host program). */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
}
