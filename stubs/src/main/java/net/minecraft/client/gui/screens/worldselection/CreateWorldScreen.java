package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's CreateWorldScreen (host program): the screen where the player creates a world. */
public class CreateWorldScreen extends Screen {
}
