package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;

/**
 * Stand-in for Fabric API's LevelRenderContext (host program): what a world-pass listener draws with, and the
 * view volume the frame culls by.
 */
public record LevelRenderContext(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, Frustum frustum) {
}
