package com.mojang.serialization;

/** Stand-in for DataFixerUpper's DynamicOps (Minecraft host): a data format codecs write to and read from. */
public interface DynamicOps<T> {
}
