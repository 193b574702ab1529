package net.minecraft.world.level.gamerules;

/** Stand-in for Minecraft's GameRule (host program): a world setting with its default. */
public final class GameRule<T> {
    private final T defaultValue;

    GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
