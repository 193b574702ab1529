package net.minecraft.client.renderer.texture;

/** Stand-in for Minecraft's AbstractTexture (host program): a texture and its GPU texture (none here). */
public class AbstractTexture {
    public com.mojang.blaze3d.textures.GpuTexture getTexture() {
        return null;
    }
}
