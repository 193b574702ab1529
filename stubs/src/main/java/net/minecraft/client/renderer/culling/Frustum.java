package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's Frustum (host program): the view volume a frame culls by; the stand-in culls nothing. */
public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
