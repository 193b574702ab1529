package com.mojang.serialization;

import java.util.Optional;

/** Stand-in for DataFixerUpper's DataResult (Minecraft host): the outcome of running a codec. */
public final class DataResult<R> {
    private final R result;

    private DataResult(R result) {
        this.result = result;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result);
    }

    public static <R> DataResult<R> error() {
        return new DataResult<>(null);
    }

    public Optional<R> result() {
        return Optional.ofNullable(result);
    }

    public R getOrThrow() {
        if (result == null) throw new IllegalStateException("codec failed");
        return result;
    }
}
