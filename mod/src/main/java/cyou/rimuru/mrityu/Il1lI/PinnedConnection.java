package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.BossForce;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** A player's connection while the boss holds the player (boss.BossForce). */
public final class PinnedConnection {
    private PinnedConnection() {
    }

    /** True when the connection's player is free to act: the boss does not hold it. */
    public static boolean do__2(ServerGamePacketListenerImpl connection) {
        return !BossForce.pinned(connection.player);
    }

    /**
     * After a movement packet of a held player was dropped: the server's position becomes the connection's last
     * good position again, so the client's drift is not counted against it once the hold ends.
     */
    public static void do__3(ServerGamePacketListenerImpl connection) {
        connection.resetPosition();
    }
}
