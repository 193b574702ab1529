package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's AbstractContainerScreen (host program): a screen of an open container. */
public abstract class AbstractContainerScreen extends Screen {
}
