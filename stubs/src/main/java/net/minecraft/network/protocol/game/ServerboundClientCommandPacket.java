package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's ServerboundClientCommandPacket (host program): the client asks to respawn or for its stats. */
public record ServerboundClientCommandPacket(Action action) implements Packet<Object> {
    public enum Action {
        PERFORM_RESPAWN,
        REQUEST_STATS
    }
}
