package net.fabricmc.loader.impl.launch;

/** Stand-in for Fabric Loader's FabricLauncherBase (host program, loader internals): the stand-in host runs no Fabric launcher, so there is none. */
public abstract class FabricLauncherBase implements FabricLauncher {
    public static FabricLauncher getLauncher() {
        return null;
    }
}
