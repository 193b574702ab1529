package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's DeathScreen (host program): the screen shown when the player died. */
public class DeathScreen extends Screen {
}
