package net.minecraft.core;

/** Stand-in for Minecraft's HolderLookup (host program): the registry access handed to codecs and block entities. */
public interface HolderLookup {
    /** Stand-in for HolderLookup.Provider. */
    interface Provider {
    }
}
