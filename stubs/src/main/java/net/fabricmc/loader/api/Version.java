package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's Version (host program). */
public interface Version {
    String getFriendlyString();
}
