package net.minecraft.network.codec;

/** Stand-in for Minecraft's StreamMemberEncoder (host program): an encoder written as an instance method. */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
