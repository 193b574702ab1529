package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's ChunkMap (host program): which players of the level watch a chunk. */
public class ChunkMap {
    /** View distance of the stand-in server, in chunks. */
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> watchers = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            int dx = Math.abs((net.minecraft.util.Mth.floor(player.position().x) >> 4) - pos.x);
            int dz = Math.abs((net.minecraft.util.Mth.floor(player.position().z) >> 4) - pos.z);
            int distance = Math.max(dx, dz);
            if (boundaryOnly ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                watchers.add(player);
            }
        }
        return watchers;
    }
}
