package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's Window (host program): the game window's GUI scale. */
public class Window {
    public double getGuiScale() {
        return 1.0;
    }
}
