package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ServerChunkCache (host program): the chunk source of a server level. */
public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    public ThreadedLevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** The chunk if it is loaded (made) already, else null. */
    public LevelChunk getChunkNow(int x, int z) {
        return level.isLoaded(ChunkPos.pack(x, z)) ? level.getChunk(x, z) : null;
    }

    /** Sends a packet to the players that see the entity and to the entity itself (the stand-in sends none). */
    public void sendToTrackingPlayersAndSelf(Entity entity, Packet<?> packet) {
    }
}
