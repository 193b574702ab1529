package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's Attributes (host program): the game's entity attributes. */
public final class Attributes {
    /** A player's base attack damage is 1. */
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Reference<>(null, new Attribute(1.0));

    private Attributes() {
    }
}
