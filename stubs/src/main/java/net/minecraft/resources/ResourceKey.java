package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey (host program): the key of a registry entry. */
public final class ResourceKey<T> {
    private ResourceKey() {
    }
}
