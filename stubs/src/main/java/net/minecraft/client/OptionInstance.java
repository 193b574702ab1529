package net.minecraft.client;

/** Stand-in for Minecraft's OptionInstance (host program): one option's value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
