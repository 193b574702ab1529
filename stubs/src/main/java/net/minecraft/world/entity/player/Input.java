package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Input (host program): the movement keys held in one tick. */
public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift,
        boolean sprint) {
}
