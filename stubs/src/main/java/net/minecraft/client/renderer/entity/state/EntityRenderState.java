package net.minecraft.client.renderer.entity.state;

/** Stand-in for Minecraft's EntityRenderState (host program): the per-frame values a renderer reads. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public double distanceToCameraSq;
    public int lightCoords = 0xF000F0;
}
