package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer (host program): the client entrypoint of a mod. */
public interface ClientModInitializer {
    void onInitializeClient();
}
