package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Inventory (host program): which hotbar slot is selected. */
public class Inventory {
    private int selected;

    public int getSelectedSlot() {
        return selected;
    }

    /** The item in a slot (the stand-in holds none). */
    public net.minecraft.world.item.ItemStack getItem(int slot) {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    /** Drops every item (the stand-in holds none). */
    public void dropAll() {
    }
}
