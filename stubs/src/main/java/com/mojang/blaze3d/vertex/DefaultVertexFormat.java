package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's DefaultVertexFormat (host program): the built-in vertex layouts the mod uses. */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
