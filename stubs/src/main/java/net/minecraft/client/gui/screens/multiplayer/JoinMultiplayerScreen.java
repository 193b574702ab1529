package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's JoinMultiplayerScreen (host program): the server list. */
public class JoinMultiplayerScreen extends Screen {
}
