package net.minecraft.world.level.block;

/** Stand-in for Minecraft's SoundType (host program): the sound sets the mod's blocks use. */
public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType DEEPSLATE = new SoundType();
    public static final SoundType DEEPSLATE_BRICKS = new SoundType();
    public static final SoundType POLISHED_DEEPSLATE = new SoundType();
    public static final SoundType DEEPSLATE_TILES = new SoundType();
    public static final SoundType WOOL = new SoundType();
    public static final SoundType CHAIN = new SoundType();
    public static final SoundType LANTERN = new SoundType();
}
