package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Level (host program): only what the mod's built code uses. */
public abstract class Level {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = new Codec<>() {};
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(null, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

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
}
