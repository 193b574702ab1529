package net.minecraft.client.renderer.rendertype;

/** Stand-in for Minecraft's RenderType (host program): how submitted geometry is drawn. */
public class RenderType {
}
