package net.minecraft.network.codec;

/** Stand-in for Minecraft's StreamEncoder (host program). */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
