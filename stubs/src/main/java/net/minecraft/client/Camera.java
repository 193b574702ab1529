package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Camera (host program): where the camera is and where it looks. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final org.joml.Vector3f forward = new org.joml.Vector3f(0F, 0F, 1F);
    private final org.joml.Vector3f up = new org.joml.Vector3f(0F, 1F, 0F);
    private final org.joml.Vector3f left = new org.joml.Vector3f(1F, 0F, 0F);

    public Vec3 position() {
        return position;
    }

    public org.joml.Vector3fc forwardVector() {
        return forward;
    }

    private final net.minecraft.world.attribute.EnvironmentAttributeProbe attributeProbe = new net.minecraft.world.attribute.EnvironmentAttributeProbe();

    public net.minecraft.world.attribute.EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }

    public org.joml.Vector3fc upVector() {
        return up;
    }

    public org.joml.Vector3fc leftVector() {
        return left;
    }
}
