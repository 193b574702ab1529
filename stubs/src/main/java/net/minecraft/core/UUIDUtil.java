package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

/** Stand-in for Minecraft's UUIDUtil (host program). */
public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {};
    public static final Codec<UUID> STRING_CODEC = new Codec<>() {};

    private UUIDUtil() {
    }
}
