package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for Minecraft's Relative (host program): which parts of a teleport are relative to the entity. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT;

    public static final Set<Relative> ROTATION = EnumSet.of(Y_ROT, X_ROT);
}
