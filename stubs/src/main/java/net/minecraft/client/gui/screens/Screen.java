package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's Screen (host program). */
public abstract class Screen {
}
