package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants (host program). */
public final class InputConstants {
    private InputConstants() {
    }

    /** Stand-in: no key is held. */
    public static boolean isKeyDown(Window window, int key) {
        return false;
    }

    public enum Type {
        KEYBOARD
    }
}
