package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Stand-in for Minecraft's LevelChunk (host program): the sections of a 16 x 16 column of its level, all air
 * when made, and its block entities. Heights are found by scanning the column (every block blocks motion).
 */
public class LevelChunk implements AttachmentTarget {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int index = 0; index < sections.length; index++) {
            sections[index] = new LevelChunkSection(new PalettedContainer<>(Blocks.AIR.defaultBlockState()),
                    new PalettedContainer<>(null));
        }
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return level.getSectionIndexFromSectionY(sectionY);
    }

    public int getSectionYFromSectionIndex(int index) {
        return level.getSectionYFromSectionIndex(index);
    }

    public BlockState getBlockState(BlockPos pos) {
        int index = level.getSectionIndex(pos.getY());
        if (index < 0 || index >= sections.length) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[index].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int index = level.getSectionIndex(pos.getY());
        if (index < 0 || index >= sections.length) {
            return null;
        }
        BlockState previous = sections[index].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (previous.equals(state)) {
            return null;
        }
        markUnsaved();
        return previous;
    }

    /** Y of the highest block of the column (local x, z), or one below the level's bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            LevelChunkSection section = sections[level.getSectionIndex(y)];
            if (!section.getBlockState(x & 15, y & 15, z & 15).isAir()) {
                return y;
            }
        }
        return level.getMinY() - 1;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** Marks the chunk for saving (the stand-in saves no chunks). */
    public void markUnsaved() {
    }
}
