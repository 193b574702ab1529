package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font (host program): text widths (6 pixels a character here). */
public class Font {
    public final int lineHeight = 9;
}
