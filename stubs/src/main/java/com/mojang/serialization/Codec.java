package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DataFixerUpper's Codec (part of the Minecraft host, served by no registry): only the
 * builder members the mod calls; the host is what would run the codecs.
 */
public interface Codec<A> {
    Codec<Float> FLOAT = new Codec<>() {};
    Codec<Integer> INT = new Codec<>() {};
    Codec<Long> LONG = new Codec<>() {};
    Codec<Boolean> BOOL = new Codec<>() {};
    Codec<ByteBuffer> BYTE_BUFFER = new Codec<>() {};

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {};
    }

    /** The stand-in runs no codec: the result is always empty. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return DataResult.error();
    }

    /** The stand-in runs no codec: the result is always empty. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.error();
    }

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
