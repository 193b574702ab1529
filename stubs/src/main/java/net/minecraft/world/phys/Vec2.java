package net.minecraft.world.phys;

/** Stand-in for Minecraft's Vec2 (host program): an immutable 2D vector. */
public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
