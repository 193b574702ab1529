package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Level (host program): only what the mod's built code uses. */
public abstract class Level implements BlockGetter {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = new Codec<>() {};
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private final ResourceKey<Level> dimension;

    protected Level() {
        this(OVERWORLD);
    }

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** The server of a server level; null here (ServerLevel overrides it). */
    public net.minecraft.server.MinecraftServer getServer() {
        return null;
    }

    public boolean isClientSide() {
        return false;
    }

    public BlockHitResult clip(ClipContext context) {
        return BlockHitResult.miss(context.getTo());
    }

    public int getMinY() {
        return -64;
    }

    public int getHeight() {
        return 384;
    }

    public int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    public int getSectionsCount() {
        return getHeight() >> 4;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - (getMinY() >> 4);
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - (getMinY() >> 4);
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + (getMinY() >> 4);
    }

    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Whether the block's chunk is loaded (a level that keeps no chunks has none loaded). */
    public boolean isLoaded(BlockPos pos) {
        return false;
    }

    /** The stand-in world holds no chunks. */
    public boolean hasChunkAt(BlockPos pos) {
        return false;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return 0;
    }

    /** Tells the clients of an entity event (the stand-in has no clients). */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    public net.minecraft.util.RandomSource getRandom() {
        return random;
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return net.minecraft.core.RegistryAccess.EMPTY;
    }

    /** The block at a position (no blocks in a plain level; ServerLevel keeps its chunks). */
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }

    /** Plays a sound to the players near it; the stand-in has no clients to hear it. */
    public void playSound(net.minecraft.world.entity.player.Player except, double x, double y, double z,
            net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    private final net.minecraft.world.attribute.EnvironmentAttributeReader environmentAttributes = new net.minecraft.world.attribute.EnvironmentAttributeReader();
    private final net.minecraft.world.level.lighting.LevelLightEngine lightEngine = new net.minecraft.world.level.lighting.LevelLightEngine();

    public net.minecraft.world.attribute.EnvironmentAttributeReader environmentAttributes() {
        return environmentAttributes;
    }

    public net.minecraft.world.level.lighting.LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** First free y above the column's highest block; a plain level has no blocks (ServerLevel keeps its chunks). */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        return getMinY();
    }

    /** Entities of the class in the box that pass the filter (the stand-in level keeps none). */
    public <T extends Entity> java.util.List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box,
            java.util.function.Predicate<? super T> filter) {
        return new java.util.ArrayList<>();
    }

    /** The players of the level (a plain level has none; ServerLevel keeps its players). */
    public java.util.List<? extends net.minecraft.world.entity.player.Player> players() {
        return java.util.List.of();
    }

    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return damageSources;
    }
}
