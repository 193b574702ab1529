package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's ServerboundMoveVehiclePacket (host program): where the client says its vehicle moved. */
public record ServerboundMoveVehiclePacket(double x, double y, double z) implements Packet<Object> {
}
