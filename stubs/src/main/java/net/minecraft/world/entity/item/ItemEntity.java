package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ItemEntity (host program): a dropped item and its pick-up delay. */
public class ItemEntity extends Entity {
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(null, level);
        setPos(x, y, z);
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setNeverPickUp() {
        pickupDelay = Short.MAX_VALUE;
    }

    private net.minecraft.world.item.ItemStack item = net.minecraft.world.item.ItemStack.EMPTY;

    public net.minecraft.world.item.ItemStack getItem() {
        return item;
    }
}
