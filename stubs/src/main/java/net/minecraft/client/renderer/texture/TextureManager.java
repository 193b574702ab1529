package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TextureManager (host program): textures by id (each without GPU texture here). */
public class TextureManager {
    public AbstractTexture getTexture(Identifier id) {
        return new AbstractTexture();
    }
}
