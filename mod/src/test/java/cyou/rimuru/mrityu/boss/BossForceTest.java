package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.Il1lI.PinnedConnection;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BossForceTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer();
    private final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(new Connection(), player);

    @AfterEach
    void clear() {
        BossForce.clear();
    }

    @Test
    void aHeldPlayerCannotActUntilTheForceRunsOut() {
        server.getPlayerList().getPlayers().add(player);
        BossForce.hold(player, 2);
        assertTrue(BossForce.pinned(player));
        assertFalse(PinnedConnection.do__2(connection));

        BossForce.tidy(server);
        assertTrue(BossForce.pinned(player));
        BossForce.tidy(server);
        assertFalse(BossForce.pinned(player));
        assertTrue(PinnedConnection.do__2(connection));
    }

    @Test
    void aPinnedPlayerIsFreedWhenItLeavesOrIsLetGo() {
        server.getPlayerList().getPlayers().add(player);
        BossForce.hold(player, 100);
        BossForce.hold(player, 0);
        assertFalse(BossForce.pinned(player));

        BossForce.hold(player, 100);
        server.getPlayerList().getPlayers().remove(player);
        BossForce.tidy(server);
        assertFalse(BossForce.pinned(player));
    }
}
