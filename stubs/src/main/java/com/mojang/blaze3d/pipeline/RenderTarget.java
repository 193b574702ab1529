package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's RenderTarget (host program): a framebuffer's size in pixels. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The colour and depth textures (the stand-in has no GPU, so none). */
    public com.mojang.blaze3d.textures.GpuTexture getColorTexture() {
        return null;
    }

    public com.mojang.blaze3d.textures.GpuTexture getDepthTexture() {
        return null;
    }
}
