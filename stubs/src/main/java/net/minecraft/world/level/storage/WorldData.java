package net.minecraft.world.level.storage;

import java.util.Set;

/** Stand-in for Minecraft's WorldData (host program): what level.dat holds about the world. */
public interface WorldData {
    Set<String> getKnownServerBrands();

    void setModdedInfo(String serverBrand, boolean modded);
}
