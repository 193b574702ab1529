package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's ServerboundMovePlayerPacket (host program): where the client says its player moved. */
public record ServerboundMovePlayerPacket(double x, double y, double z, boolean hasPosition) implements Packet<Object> {
    /** The reported x, or the given one when the packet carries no position. */
    public double getX(double current) {
        return hasPosition ? x : current;
    }

    public double getY(double current) {
        return hasPosition ? y : current;
    }

    public double getZ(double current) {
        return hasPosition ? z : current;
    }
}
