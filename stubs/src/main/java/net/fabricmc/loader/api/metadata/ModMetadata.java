package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** Stand-in for Fabric Loader's ModMetadata (host program): what fabric.mod.json declares. */
public interface ModMetadata {
    Version getVersion();
}
