package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

class ArenaChunksTest {
    @Test
    void carvedChunksAreResentNearestFirstEightATick() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer();
        Connection connection = new Connection();
        new ServerGamePacketListenerImpl(connection, player);
        level.addPlayer(player);
        List<LevelChunk> carved = new ArrayList<>();
        for (int x = 9; x >= 0; x--) {
            carved.add(level.getChunk(x, 0));
        }

        CarveChunkRefresh.do_(level, carved, 0, 0);
        CarveChunkRefresh.do__2(level);
        assertEquals(8, connection.sentPackets().size());
        assertEquals(0, ((ClientboundLevelChunkWithLightPacket) connection.sentPackets().get(0)).getX());
        CarveChunkRefresh.do__2(level);
        CarveChunkRefresh.do__2(level);
        assertEquals(10, connection.sentPackets().size());
        assertEquals(9, ((ClientboundLevelChunkWithLightPacket) connection.sentPackets().get(9)).getX());
    }

    @Test
    void arenaIsHeldWhileTheEventIsBusyAndLetGoWhenIdle() {
        ServerLevel level = new ServerLevel();
        ArenaChunks.do_();
        int[] box = ShrineRoom.do__11();

        ArenaChunks.do__9(level);
        assertTrue(ArenaChunks.do__2());
        assertTrue(level.getForcedChunks().size() > 0);
        assertTrue(ArenaChunks.do__10(box[0], box[3]));
        assertFalse(ArenaChunks.do__10(box[0] - 16, box[3]));

        ArenaChunks.do__3(level, ChargeEventState.do_(new net.minecraft.server.MinecraftServer()), 0, false, true, 0);
        assertFalse(ArenaChunks.do__2());
        assertFalse(level.getForcedChunks().isEmpty());
        ArenaChunks.do__3(level, ChargeEventState.do_(new net.minecraft.server.MinecraftServer()), 0, false, false, 0);
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void chunksStillForcedFromBeforeARestartAreLetGoOnTheFirstIdleTick() {
        ServerLevel level = new ServerLevel();
        ArenaChunks.do__9(level);
        ArenaChunks.do_();
        ArenaChunks.do__3(level, ChargeEventState.do_(new net.minecraft.server.MinecraftServer()), 0, false, false, 0);
        assertTrue(level.getForcedChunks().isEmpty());
    }
}
