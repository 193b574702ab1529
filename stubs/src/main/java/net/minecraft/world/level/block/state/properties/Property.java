package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's block-state Property (host program). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract java.util.List<T> getPossibleValues();
}
