package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

/** Stand-in for Minecraft's FluidTags (host program): named groups of fluids. */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.create(null, Identifier.fromNamespaceAndPath("minecraft", "water"));

    private FluidTags() {
    }
}
