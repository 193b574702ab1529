package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;

/** Stand-in for Minecraft's ServerGamePacketListenerImpl (host program): the server end of a player's connection. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
        player.connection = this;
        connection.setListener(this);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Takes the player's position as the last one the movement checks accepted (the stand-in checks no movement). */
    public void resetPosition() {
    }

    /** Moves the player and tells its client (the stand-in sets the position). */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        connection.send(packet);
    }

    /** A respawn or stats request from the client (the stand-in handles none). */
    public void handleClientCommand(ServerboundClientCommandPacket packet) {
    }

    /** Whether the connection still takes packets (the stand-in's connection is open while it has this listener). */
    public boolean isAcceptingMessages() {
        return connection != null && connection.getPacketListener() == this;
    }
}
