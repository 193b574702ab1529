package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's LevelChunkSection (host program): the block states and biomes of 16 x 16 x 16 blocks. */
public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private final PalettedContainer<Object> biomes;
    private int nonEmptyBlockCount;

    public LevelChunkSection(PalettedContainer<BlockState> states, PalettedContainer<Object> biomes) {
        this.states = states;
        this.biomes = biomes;
        recalcBlockCounts();
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states.get(x, y, z);
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState previous = states.get(x, y, z);
        states.set(x, y, z, state);
        nonEmptyBlockCount += (state.isAir() ? 0 : 1) - (previous.isAir() ? 0 : 1);
        return previous;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    public void recalcBlockCounts() {
        nonEmptyBlockCount = 0;
        for (int index = 0; index < 4096; index++) {
            if (!states.get(index).isAir()) {
                nonEmptyBlockCount++;
            }
        }
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }

    public PalettedContainer<Object> getBiomes() {
        return biomes;
    }
}
