package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Abilities (host program): what a player's game mode allows. */
public class Abilities {
    public boolean instabuild;
    public boolean flying;
}
