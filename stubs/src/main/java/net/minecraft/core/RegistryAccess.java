package net.minecraft.core;

/** Stand-in for Minecraft's RegistryAccess (host program): the registries of a running game. */
public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
