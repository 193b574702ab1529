package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TextureAtlas (host program): the block atlas's id. */
public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
}
