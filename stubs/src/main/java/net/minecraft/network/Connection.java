package net.minecraft.network;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Stand-in for Minecraft's Connection (host program): the link between a client and the server. Here both
 * ends live in one JVM; the server end is the listener created on it.
 */
public class Connection {
    private ServerGamePacketListenerImpl packetListener;
    private final java.util.List<net.minecraft.network.protocol.Packet<?>> sentPackets = new java.util.ArrayList<>();

    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        sentPackets.add(packet);
    }

    /** The vanilla packets sent on this connection, in order (the stand-in does not encode them). */
    public java.util.List<net.minecraft.network.protocol.Packet<?>> sentPackets() {
        return sentPackets;
    }

    public ServerGamePacketListenerImpl getPacketListener() {
        return packetListener;
    }

    public void setListener(ServerGamePacketListenerImpl listener) {
        this.packetListener = listener;
    }
}
