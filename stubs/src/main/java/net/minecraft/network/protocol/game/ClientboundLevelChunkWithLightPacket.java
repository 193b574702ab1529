package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket (host program): a whole chunk for a client. */
public class ClientboundLevelChunkWithLightPacket implements Packet<Object> {
    private final ChunkPos pos;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, Object lightEngine, BitSet skyChanged, BitSet blockChanged) {
        this.pos = chunk.getPos();
    }

    public int getX() {
        return pos.x;
    }
}
