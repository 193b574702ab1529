package net.minecraft.network;

/** Stand-in for Minecraft's RegistryFriendlyByteBuf (host program): the payload buffer of the play protocol. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }
}
