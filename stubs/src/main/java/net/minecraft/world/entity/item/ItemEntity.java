package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ItemEntity (host program): a dropped item and its pick-up delay. */
public class ItemEntity extends Entity {
    private int pickupDelay;

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setNeverPickUp() {
        pickupDelay = Short.MAX_VALUE;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }
}
