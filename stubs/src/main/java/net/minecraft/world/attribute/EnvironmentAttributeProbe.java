package net.minecraft.world.attribute;

/** Stand-in for Minecraft's EnvironmentAttributeProbe (host program): attribute values at the camera (defaults here). */
public class EnvironmentAttributeProbe {
    public <T> T getValue(EnvironmentAttribute<T> attribute, float partialTick) {
        return attribute.defaultValue();
    }
}
