package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's DeathScreen (host program): the screen shown when the player died. */
public class DeathScreen extends Screen {
    public final Component causeOfDeath;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        this.causeOfDeath = causeOfDeath;
    }
}
