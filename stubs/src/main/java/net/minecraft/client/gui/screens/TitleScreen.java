package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's TitleScreen (host program): the main menu. */
public class TitleScreen extends Screen {
}
