package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's Hud (host program): the in-game HUD's state; hidden with F1. */
public class Hud {
    /** The sprite id of a status effect's icon. */
    public static net.minecraft.resources.Identifier getMobEffectSprite(
            net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
        return net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "mob_effect/" + effect.value());
    }

    public boolean isHidden() {
        return Minecraft.getInstance().options.hideGui;
    }
}
