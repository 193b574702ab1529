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

        lIIII.do_(level, carved, 0, 0);
        lIIII.do__2(level);
        assertEquals(8, connection.sentPackets().size());
        assertEquals(0, ((ClientboundLevelChunkWithLightPacket) connection.sentPackets().get(0)).getX());
        lIIII.do__2(level);
        lIIII.do__2(level);
        assertEquals(10, connection.sentPackets().size());
        assertEquals(9, ((ClientboundLevelChunkWithLightPacket) connection.sentPackets().get(9)).getX());
    }

    @Test
    void arenaIsHeldWhileTheEventIsBusyAndLetGoWhenIdle() {
        ServerLevel level = new ServerLevel();
        lI1I1.do_();
        int[] box = lI1ll.do__11();

        lI1I1.do__9(level);
        assertTrue(lI1I1.do__2());
        assertTrue(level.getForcedChunks().size() > 0);
        assertTrue(lI1I1.do__10(box[0], box[3]));
        assertFalse(lI1I1.do__10(box[0] - 16, box[3]));

        lI1I1.do__3(level, ll11l.do_(new net.minecraft.server.MinecraftServer()), 0, false, true, 0);
        assertFalse(lI1I1.do__2());
        assertFalse(level.getForcedChunks().isEmpty());
        lI1I1.do__3(level, ll11l.do_(new net.minecraft.server.MinecraftServer()), 0, false, false, 0);
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void chunksStillForcedFromBeforeARestartAreLetGoOnTheFirstIdleTick() {
        ServerLevel level = new ServerLevel();
        lI1I1.do__9(level);
        lI1I1.do_();
        lI1I1.do__3(level, ll11l.do_(new net.minecraft.server.MinecraftServer()), 0, false, false, 0);
        assertTrue(level.getForcedChunks().isEmpty());
    }
}
