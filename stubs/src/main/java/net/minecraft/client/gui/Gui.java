package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's Gui (host program): the in-game HUD, and the screen open over it. */
public class Gui {
    private Screen screen;
    public final Hud hud = new Hud();

    public Screen screen() {
        return screen;
    }
}
