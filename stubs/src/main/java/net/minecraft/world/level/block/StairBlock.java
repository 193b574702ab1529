package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's StairBlock (host program): stairs shaped after a base block state. */
public class StairBlock extends Block {
    public StairBlock(BlockState base, BlockBehaviour.Properties properties) {
        super(properties);
    }
}
