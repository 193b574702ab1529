package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's Axis (host program): rotations about a unit axis. */
@FunctionalInterface
public interface Axis {
    Axis YP = angle -> new Quaternionf().rotationY(angle);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
