package net.minecraft.world.attribute;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Stand-in for Minecraft's EnvironmentAttributes (host program): the attributes built code reads. */
public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = new EnvironmentAttribute<>(1.0F);
    public static final EnvironmentAttribute<Vector3fc> SKY_COLOR = new EnvironmentAttribute<>(new Vector3f());
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = new EnvironmentAttribute<>(192.0F);

    private EnvironmentAttributes() {
    }
}
