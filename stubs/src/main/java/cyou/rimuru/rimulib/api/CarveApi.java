package cyou.rimuru.rimulib.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Replacement for rimulib's CarveApi: swaps whole chunk sections of a level in place and lets watchers see it.
 * Before a section is swapped each watcher listening to the level is asked {@code keepSection} (all must agree,
 * else the section stays), and after it is told of every block whose state changed. Blocks matching a
 * {@code keepBlocks} predicate are carried over into the new section at their place. {@code relight} hands
 * the chunk to its level's light engine (a plain stand-in).
 */
public final class CarveApi {
    private static final List<Watcher> watchers = new CopyOnWriteArrayList<>();
    private static final List<Predicate<BlockState>> keptBlocks = new CopyOnWriteArrayList<>();

    private CarveApi() {
    }

    /** Sees the sections swapped in the levels it listens to. */
    public interface Watcher {
        boolean listening(ServerLevel level);

        boolean keepSection(ServerLevel level, LevelChunk chunk, int section);

        void changed(ServerLevel level, int x, int y, int z, BlockState state);
    }

    public static void watch(Watcher watcher) {
        watchers.add(watcher);
    }

    public static void keepBlocks(Predicate<BlockState> kept) {
        keptBlocks.add(kept);
    }

    /** Puts each non-null section in the chunk at its index; null entries leave the chunk's section as it is. */
    public static void swap(ServerLevel level, LevelChunk chunk, LevelChunkSection[] sections) {
        LevelChunkSection[] current = chunk.getSections();
        for (int index = 0; index < sections.length && index < current.length; index++) {
            LevelChunkSection replacement = sections[index];
            if (replacement == null || !agreed(level, chunk, index)) {
                continue;
            }
            LevelChunkSection previous = current[index];
            for (int block = 0; block < 4096; block++) {
                BlockState old = previous.getStates().get(block);
                if (isKept(old)) {
                    replacement.getStates().set(block, old);
                }
            }
            replacement.recalcBlockCounts();
            current[index] = replacement;
            report(level, chunk, index, previous, replacement);
        }
        chunk.markUnsaved();
    }

    public static void relight(ServerLevel level, LevelChunk chunk) {
        level.getChunkSource().getLightEngine().lightChunk(chunk, false);
    }

    private static boolean agreed(ServerLevel level, LevelChunk chunk, int section) {
        for (Watcher watcher : watchers) {
            if (watcher.listening(level) && !watcher.keepSection(level, chunk, section)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isKept(BlockState state) {
        for (Predicate<BlockState> kept : keptBlocks) {
            if (kept.test(state)) {
                return true;
            }
        }
        return false;
    }

    private static void report(ServerLevel level, LevelChunk chunk, int section, LevelChunkSection before,
            LevelChunkSection after) {
        int minX = chunk.getPos().getMinBlockX();
        int minY = chunk.getSectionYFromSectionIndex(section) << 4;
        int minZ = chunk.getPos().getMinBlockZ();
        for (Watcher watcher : watchers) {
            if (!watcher.listening(level)) {
                continue;
            }
            for (int block = 0; block < 4096; block++) {
                BlockState state = after.getStates().get(block);
                if (!state.equals(before.getStates().get(block))) {
                    watcher.changed(level, minX + (block & 15), minY + (block >> 8), minZ + (block >> 4 & 15), state);
                }
            }
        }
    }
}
