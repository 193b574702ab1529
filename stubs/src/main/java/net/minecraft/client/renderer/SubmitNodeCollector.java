package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Stand-in for Minecraft's SubmitNodeCollector (host program): takes geometry to draw later in a frame. */
public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer);

    /** Writes the geometry with the pose it was submitted under. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
