package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's LocalPlayer (host program): the client's own player, its connection and its hands. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final Inventory inventory = new Inventory();

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }

    public boolean shouldShowDeathScreen() {
        return true;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isUsingItem() {
        return false;
    }

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }

    public ItemStack getOffhandItem() {
        return ItemStack.EMPTY;
    }

    /** Closes the open container screen (the stand-in has none). */
    public void closeContainer() {
    }
}
