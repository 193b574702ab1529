package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Stand-in for Fabric Loader's ModContainer (host program): a loaded mod and its metadata. */
public interface ModContainer {
    ModMetadata getMetadata();
}
