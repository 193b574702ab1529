package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font (host program): the game's text font. */
public class Font {
}
