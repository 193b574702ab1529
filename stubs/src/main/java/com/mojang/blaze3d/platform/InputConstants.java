package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants (host program). */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
