package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's MapCodec (Minecraft host): a named field of a record codec. */
public final class MapCodec<A> {
    private final String name;
    private final A defaultValue;

    MapCodec(String name, A defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(name, getter);
    }
}
