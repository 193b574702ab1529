package net.minecraft.stats;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Stats (host program): ids of the custom statistics. */
public final class Stats {
    public static final Identifier DAMAGE_TAKEN = Identifier.fromNamespaceAndPath("minecraft", "damage_taken");

    private Stats() {
    }
}
