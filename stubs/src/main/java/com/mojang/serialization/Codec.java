package com.mojang.serialization;

import java.util.List;

/**
 * Stand-in for DataFixerUpper's Codec (part of the Minecraft host, served by no registry): only the
 * builder members the mod calls; the host is what would run the codecs.
 */
public interface Codec<A> {
    Codec<Float> FLOAT = new Codec<>() {};
    Codec<Integer> INT = new Codec<>() {};
    Codec<Long> LONG = new Codec<>() {};
    Codec<Boolean> BOOL = new Codec<>() {};

    default Codec<List<A>> listOf() {
        return new Codec<>() {};
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>();
    }

    default MapCodec<java.util.Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>();
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>();
    }
}
