package com.mojang.serialization;

import java.util.Optional;

/** Stand-in for DataFixerUpper's OptionalDynamic (Minecraft host): a field that may be missing. */
public final class OptionalDynamic<T> {
    private final DataResult<Dynamic<T>> delegate;

    OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() {
        return delegate.result();
    }
}
