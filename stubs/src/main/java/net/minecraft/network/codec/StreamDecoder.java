package net.minecraft.network.codec;

/** Stand-in for Minecraft's StreamDecoder (host program). */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
