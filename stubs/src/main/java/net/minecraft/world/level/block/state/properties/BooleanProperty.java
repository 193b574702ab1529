package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's BooleanProperty (host program). */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public java.util.List<Boolean> getPossibleValues() {
        return java.util.List.of(true, false);
    }
}
