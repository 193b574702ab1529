package net.minecraft.core;

/** Stand-in for Minecraft's HolderLookup (host program): the registry access handed to codecs and block entities. */
public interface HolderLookup {
    /** Stand-in for HolderLookup.Provider. */
    interface Provider {
    }

    /** Stand-in for HolderLookup.RegistryLookup: the entries of one registry by key. */
    interface RegistryLookup<T> {
        java.util.Optional<Holder.Reference<T>> get(net.minecraft.resources.ResourceKey<T> key);

        default Holder.Reference<T> getOrThrow(net.minecraft.resources.ResourceKey<T> key) {
            return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
        }
    }
}
