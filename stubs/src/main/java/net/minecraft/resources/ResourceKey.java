package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** Stand-in for Minecraft's ResourceKey (host program): the key of a registry entry, one instance per id. */
public final class ResourceKey<T> {
    private static final Map<Identifier, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier identifier;

    private ResourceKey(Identifier identifier) {
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(identifier, ResourceKey::new);
    }

    public Identifier identifier() {
        return identifier;
    }
}
