package net.minecraft.world.attribute;

/** Stand-in for Minecraft's EnvironmentAttribute (host program): a value of the environment, with its default. */
public final class EnvironmentAttribute<T> {
    private final T defaultValue;

    public EnvironmentAttribute(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
