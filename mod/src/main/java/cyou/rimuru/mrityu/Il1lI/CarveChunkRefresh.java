package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Refresh of the clients after the carve (lIlll) swapped its sections in: the carved chunks are resent
 * nearest the room's centre first, a few each tick, so the opening reaches the players without one burst.
 */
public final class CarveChunkRefresh {
    private static final int CHUNKS_PER_TICK = 8;
    private static final Deque<Long> queue = new ArrayDeque<>();

    private CarveChunkRefresh() {
    }

    /** Queues the carved chunks, ordered by distance from the block column (x, z). */
    public static void do_(ServerLevel level, List<LevelChunk> carved, int x, int z) {
        carved.stream()
                .sorted(Comparator.comparingDouble(chunk -> distance(chunk, x, z)))
                .forEach(chunk -> queue.add(chunk.getPos().pack()));
    }

    /** Resends the next queued chunks. */
    public static void do__2(ServerLevel level) {
        int count = Math.min(CHUNKS_PER_TICK, queue.size());
        long[] chunks = new long[count];
        for (int index = 0; index < count; index++) {
            chunks[index] = queue.poll();
        }
        if (count > 0) {
            ArenaChunks.do__4(level, chunks);
        }
    }

    private static double distance(LevelChunk chunk, int x, int z) {
        double dx = chunk.getPos().getMinBlockX() + 8 - x;
        double dz = chunk.getPos().getMinBlockZ() + 8 - z;
        return dx * dx + dz * dz;
    }
}
