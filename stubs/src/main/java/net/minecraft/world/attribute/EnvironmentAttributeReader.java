package net.minecraft.world.attribute;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's EnvironmentAttributeReader (host program): attribute values at a point (defaults here). */
public class EnvironmentAttributeReader {
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 position) {
        return attribute.defaultValue();
    }
}
