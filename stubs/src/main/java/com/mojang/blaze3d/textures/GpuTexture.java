package com.mojang.blaze3d.textures;

/** Stand-in for Minecraft's GpuTexture (host program): a texture on the GPU (none exist in the stand-in). */
public abstract class GpuTexture {
}
