package net.minecraft.world.level.chunk;

import java.util.Arrays;

/**
 * Stand-in for Minecraft's PalettedContainer (host program): the 16 x 16 x 16 values of a chunk section,
 * kept unpacked, indexed (y, z, x) as the host does.
 */
public class PalettedContainer<T> {
    private final Object[] values;

    public PalettedContainer(T fill) {
        this.values = new Object[4096];
        Arrays.fill(values, fill);
    }

    private PalettedContainer(Object[] values) {
        this.values = values;
    }

    private static int index(int x, int y, int z) {
        return (y << 4 | z) << 4 | x;
    }

    @SuppressWarnings("unchecked")
    public T get(int x, int y, int z) {
        return (T) values[index(x, y, z)];
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) values[index];
    }

    public void set(int x, int y, int z, T value) {
        values[index(x, y, z)] = value;
    }

    public void set(int index, T value) {
        values[index] = value;
    }

    public PalettedContainer<T> copy() {
        return new PalettedContainer<>(values.clone());
    }
}
