package net.minecraft.network.protocol;

/** Stand-in for Minecraft's Packet (host program): a vanilla packet; the stand-in keeps it as sent, unencoded. */
public interface Packet<T> {
}
