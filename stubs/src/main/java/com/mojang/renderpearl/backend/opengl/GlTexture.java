package com.mojang.renderpearl.backend.opengl;

import com.mojang.blaze3d.textures.GpuTexture;

/** Stand-in for Minecraft's GlTexture (host program): an OpenGL texture and its id. */
public class GlTexture extends GpuTexture {
    private final int id;

    public GlTexture(int id) {
        this.id = id;
    }

    public int glId() {
        return id;
    }
}
