package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Dynamic (Minecraft host): a value together with its format. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** The field of a map value (the stand-in reads no format: none is found). */
    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, DataResult.error());
    }

    /** The value in another format (the stand-in converts nothing: the value is kept). */
    @SuppressWarnings("unchecked")
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        return new Dynamic<>(outOps, (U) value);
    }
}
