package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Lifecycle (Minecraft host): how stable a piece of data is. */
public final class Lifecycle {
    private Lifecycle() {
    }
}
