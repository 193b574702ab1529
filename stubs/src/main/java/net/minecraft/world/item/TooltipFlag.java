package net.minecraft.world.item;

/** Stand-in for Minecraft's TooltipFlag (host program). */
public interface TooltipFlag {
}
