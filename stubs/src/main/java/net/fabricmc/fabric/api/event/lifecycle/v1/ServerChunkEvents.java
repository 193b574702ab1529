package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Fabric API's ServerChunkEvents (host program). */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(all -> (level, chunk) -> all.forEach(l -> l.onChunkLoad(level, chunk)));

    private ServerChunkEvents() {
    }

    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk);
    }
}
