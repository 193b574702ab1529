package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's DimensionSpecialEffects (host program): a dimension's clouds, sky and fog. */
public abstract class DimensionSpecialEffects {
    protected DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public enum SkyType {
        NONE, NORMAL, END
    }
}
