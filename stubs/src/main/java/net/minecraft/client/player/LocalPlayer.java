package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's LocalPlayer (host program): the client's own player, its connection and its hands. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }

    public boolean shouldShowDeathScreen() {
        return true;
    }

    /** Closes the open container screen (the stand-in has none). */
    public void closeContainer() {
    }
}
