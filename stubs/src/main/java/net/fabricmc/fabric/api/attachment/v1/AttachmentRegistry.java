package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's AttachmentRegistry (host program): makes attachment types. */
public final class AttachmentRegistry {
    private AttachmentRegistry() {
    }

    /** An attachment saved with its target (the stand-in saves nothing). */
    public static <A> AttachmentType<A> createPersistent(Identifier identifier, Codec<A> codec) {
        return new AttachmentType<>();
    }
}
