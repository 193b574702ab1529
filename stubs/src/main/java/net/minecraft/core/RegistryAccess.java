package net.minecraft.core;

/** Stand-in for Minecraft's RegistryAccess (host program): the registries of a running game. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};

    /** The lookup of a registry; the stand-in's game has no data-driven registries, so it has none. */
    default <T> HolderLookup.RegistryLookup<T> lookupOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key) {
        throw new IllegalStateException("Missing registry: " + key);
    }
}
