package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's LevelLoadingScreen (host program): the screen shown while a level loads. */
public class LevelLoadingScreen extends Screen {
}
