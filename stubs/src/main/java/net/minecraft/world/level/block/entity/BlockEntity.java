package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's BlockEntity (host program): the data of one block. The stand-in has no kinds of
 * block entity, so its data is the tag it was loaded from.
 */
public class BlockEntity {
    private final BlockPos pos;
    private final CompoundTag data;

    protected BlockEntity(BlockPos pos, BlockState state, CompoundTag data) {
        this.pos = pos;
        this.data = data;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        return data.copy();
    }

    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        return new BlockEntity(pos, state, tag.copy());
    }
}
