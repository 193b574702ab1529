package net.minecraft.network;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Stand-in for Minecraft's Connection (host program): the link between a client and the server. Here both
 * ends live in one JVM; the server end is the listener created on it.
 */
public class Connection {
    private ServerGamePacketListenerImpl packetListener;

    public ServerGamePacketListenerImpl getPacketListener() {
        return packetListener;
    }

    public void setListener(ServerGamePacketListenerImpl listener) {
        this.packetListener = listener;
    }
}
