package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The arena's chunks for the charge event (ll1l1): keeps the chunks of the room's footprint (ShrineRoom) loaded
 * while charges are up, a fight or chase runs or its cooldown lasts, lets them go when all is idle, and resends
 * chunks whose sections were changed under the clients' feet (the carve, the lamp blinks).
 */
public final class ArenaChunks {
    private static boolean holding;
    private static boolean loading;

    private ArenaChunks() {
    }

    /** Resets the state (server start and stop); the arena counts as held so chunks still forced from the save are let go when idle. */
    public static void do_() {
        holding = true;
        loading = false;
    }

    /** Whether the held arena is still loading: the ritual waits for it. */
    public static boolean do__2() {
        return loading;
    }

    /**
     * Per tick, with the display state of the event: while the shrine has its slot and charges are up
     * ({@code mask} not 0) or a fight or chase runs, the arena stays held; when all is idle it is let go.
     */
    public static void do__3(ServerLevel level, ChargeEventState state, long now, boolean chase, boolean fight, int mask) {
        boolean busy = state.do__2() && (mask != 0 || chase || fight);
        if (busy) {
            do__9(level);
        } else if (holding) {
            loading = false;
            int[] box = ShrineRoom.do__11();
            for (int x = box[0] >> 4; x <= box[2] >> 4; x++) {
                for (int z = box[1] >> 4; z <= box[3] >> 4; z++) {
                    level.setChunkForced(x, z, false);
                }
            }
            holding = false;
        }
        if (loading) {
            loading = !allLoaded(level);
        }
    }

    private static boolean allLoaded(ServerLevel level) {
        int[] box = ShrineRoom.do__11();
        for (int x = box[0] >> 4; x <= box[2] >> 4; x++) {
            for (int z = box[1] >> 4; z <= box[3] >> 4; z++) {
                if (level.getChunkSource().getChunkNow(x, z) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Resends the given chunks (packed positions) to the players watching them. */
    public static void do__4(ServerLevel level, long[] chunks) {
        for (long key : chunks) {
            LevelChunk chunk = level.getChunkSource().getChunkNow(ChunkPos.getX(key), ChunkPos.getZ(key));
            if (chunk == null) {
                continue;
            }
            ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(chunk,
                    level.getChunkSource().getLightEngine(), null, null);
            for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(chunk.getPos(), false)) {
                player.connection.send(packet);
            }
        }
    }

    /** Holds the arena's chunks loaded; while any of them is not loaded yet the arena counts as loading. */
    public static void do__9(ServerLevel level) {
        int[] box = ShrineRoom.do__11();
        for (int x = box[0] >> 4; x <= box[2] >> 4; x++) {
            for (int z = box[1] >> 4; z <= box[3] >> 4; z++) {
                loading |= level.getChunkSource().getChunkNow(x, z) == null;
                level.setChunkForced(x, z, true);
            }
        }
        holding = true;
    }

    /** Whether a point lies in a chunk of the arena. */
    public static boolean do__10(double x, double z) {
        int[] box = ShrineRoom.do__11();
        int chunkX = net.minecraft.util.Mth.floor(x) >> 4;
        int chunkZ = net.minecraft.util.Mth.floor(z) >> 4;
        return chunkX >= box[0] >> 4 && chunkX <= box[2] >> 4 && chunkZ >= box[1] >> 4 && chunkZ <= box[3] >> 4;
    }
}
