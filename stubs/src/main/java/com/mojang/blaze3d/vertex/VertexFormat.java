package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexFormat (host program): the layout of a vertex. */
public class VertexFormat {
}
