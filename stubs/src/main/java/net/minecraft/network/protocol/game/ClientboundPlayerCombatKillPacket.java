package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's ClientboundPlayerCombatKillPacket (host program): the player died, with the death message. */
public record ClientboundPlayerCombatKillPacket(int playerId, Component message) implements Packet<Object> {
}
