package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen (host program): a screen (the stand-in shows none, nor its title). */
public abstract class Screen {
    protected Screen() {
    }

    protected Screen(Component title) {
    }

    /** Draws the screen; the game calls it every frame while the screen is open. */
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    }
}
