package net.minecraft.client.renderer;

/** Stand-in for Minecraft's ShaderInstance (host program, 1.21.1 render API): a loaded core shader. */
public class ShaderInstance {
}
