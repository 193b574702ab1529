package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's RenderTarget (host program): a framebuffer's size in pixels. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
