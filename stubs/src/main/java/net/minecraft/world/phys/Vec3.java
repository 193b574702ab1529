package net.minecraft.world.phys;

import com.mojang.serialization.Codec;
import net.minecraft.core.Vec3i;

/** Stand-in for Minecraft's Vec3 (host program): an immutable 3D vector, only the members the mod calls. */
public class Vec3 {
    public static final Codec<Vec3> CODEC = new Codec<>() {};

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atBottomCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public double distanceToSqr(Vec3 other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }
}
