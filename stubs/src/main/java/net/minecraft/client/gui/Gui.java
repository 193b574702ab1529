package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's Gui (host program): the in-game HUD, and the screen open over it. */
public class Gui {
    public final Hud hud = new Hud();

    /** The screen the client has open (the one {@link Minecraft#setScreen} set). */
    public Screen screen() {
        return Minecraft.getInstance().screen;
    }
}
