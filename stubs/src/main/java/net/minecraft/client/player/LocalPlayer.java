package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;

/** Stand-in for Minecraft's LocalPlayer (host program): the client's own player and its connection. */
public class LocalPlayer extends Entity {
    public final ClientPacketListener connection;
    private final Inventory inventory = new Inventory();

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
