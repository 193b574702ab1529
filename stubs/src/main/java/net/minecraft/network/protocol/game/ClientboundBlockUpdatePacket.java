package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's ClientboundBlockUpdatePacket (host program): one changed block for a client. */
public class ClientboundBlockUpdatePacket implements Packet<Object> {
    public ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) {
    }
}
