package net.fabricmc.loader.impl.launch;

/** Stand-in for Fabric Loader's FabricLauncher (host program, loader internals): what the launcher has loaded. */
public interface FabricLauncher {
    boolean isClassLoaded(String name);
}
