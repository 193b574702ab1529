package net.minecraft.world.level.storage;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Minecraft's PrimaryLevelData (host program): the world data of level.dat. */
public class PrimaryLevelData implements WorldData {
    public final Set<String> knownServerBrands = new LinkedHashSet<>();

    @Override
    public Set<String> getKnownServerBrands() {
        return knownServerBrands;
    }

    @Override
    public void setModdedInfo(String serverBrand, boolean modded) {
        knownServerBrands.add(serverBrand);
    }

    /** A world made flat or as a debug world. */
    public enum SpecialWorldProperty {
        NONE,
        FLAT,
        DEBUG
    }
}
