package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** Stand-in for Minecraft's ClientPacketListener (host program): the client end of its connection. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
