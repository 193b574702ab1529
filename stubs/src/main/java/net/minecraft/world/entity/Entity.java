package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Entity (host program): position and rotation. */
public abstract class Entity {
    private static int nextId;

    private final int id = ++nextId;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;

    public int getId() {
        return id;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    private final java.util.UUID uuid = java.util.UUID.randomUUID();

    public java.util.UUID getUUID() {
        return uuid;
    }
}
