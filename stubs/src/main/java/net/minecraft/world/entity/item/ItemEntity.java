package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ItemEntity (host program): a dropped item (nothing picks it up here). */
public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(null, level);
        setPos(x, y, z);
        this.item = item;
    }

    /** Sets the ticks before the item can be picked up (the stand-in has no pick-up). */
    public void setPickUpDelay(int ticks) {
    }

    /** Keeps the item from being picked up (the stand-in has no pick-up). */
    public void setNeverPickUp() {
    }

    public ItemStack getItem() {
        return item;
    }
}
