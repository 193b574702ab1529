package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attribute (host program): an entity attribute with its default value. */
public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
