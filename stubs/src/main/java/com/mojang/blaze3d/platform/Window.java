package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's Window (host program): the game window's GUI scale. */
public class Window {
    public int getGuiScale() {
        return 1;
    }
}
