package net.minecraft.client.renderer;

/** Stand-in for Minecraft's light map (host program): its GPU texture (none here). */
public class Lightmap {
    public com.mojang.blaze3d.textures.GpuTexture texture() {
        return null;
    }
}
