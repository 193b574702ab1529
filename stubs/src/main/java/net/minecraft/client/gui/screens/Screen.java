package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen (host program): a screen and its title. */
public abstract class Screen {
    private final Component title;

    protected Screen() {
        this(Component.literal(""));
    }

    protected Screen(Component title) {
        this.title = title;
    }
}
