package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font (host program): the font the client's text is drawn in; it holds nothing here. */
public class Font {
}
