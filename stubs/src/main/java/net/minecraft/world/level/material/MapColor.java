package net.minecraft.world.level.material;

/** Stand-in for Minecraft's MapColor (host program): the map colours the mod's blocks use. */
public final class MapColor {
    public static final MapColor SNOW = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor GOLD = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor CRIMSON_NYLIUM = new MapColor();

    private MapColor() {
    }
}
