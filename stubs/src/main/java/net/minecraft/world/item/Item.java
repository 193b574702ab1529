package net.minecraft.world.item;

/** Stand-in for Minecraft's Item (host program): a kind of item. */
public class Item {
}
