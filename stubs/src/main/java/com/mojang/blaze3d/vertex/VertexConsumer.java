package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexConsumer (host program): where a renderer writes its vertices. */
public interface VertexConsumer {
    void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
            float normalX, float normalY, float normalZ);
}
