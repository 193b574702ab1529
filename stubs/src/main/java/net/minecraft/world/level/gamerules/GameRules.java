package net.minecraft.world.level.gamerules;

/** Stand-in for Minecraft's GameRules (host program): the world settings, at their defaults. */
public final class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>(false);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = new GameRule<>(true);

    public <T> T get(GameRule<T> rule) {
        return rule.defaultValue();
    }
}
