package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.ShaderProgram;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * GL helpers of the glow renderer (GlowRenderer): its programs, render targets and samplers, and the uniforms it sets.
 * They are the light-shaft renderer's (LightShafts) under the names GlowRenderer calls: programs load through its cache,
 * the sky light at the camera and the bloom tints are its, and targets are made, bound and deleted as its are.
 */
public final class GlowGlUtil {
    private GlowGlUtil() {
    }

    /** The program of the name (loaded once; null when it failed). */
    public static ShaderProgram do__2(String name) {
        return LightShafts.loadProgram(name);
    }

    /** The sky light at the camera (0..1). */
    public static float do__3(Minecraft minecraft, Vec3 camera) {
        return LightShafts.skyLightAt(minecraft, camera);
    }

    /** The tint (red, green, blue) of a bloom layer under the sky light. */
    public static float[] do__15(int layer, float sky) {
        return LightShafts.tintFor(layer, sky);
    }

    /** Draws into the target with the program, telling it the target's size and the sky light. */
    public static void do__19(ShaderProgram program, IIIl target, float sky) {
        LightShafts.bindTargetWith(program, target.fx(), sky);
    }

    /** Binds a texture with a sampler to a unit and names it in the program. */
    public static void do__20(ShaderProgram program, String name, int unit, int texture, int sampler) {
        LightShafts.bindTexture(program, name, unit, texture, sampler);
    }

    /** Sets an int uniform. */
    public static void do__22(ShaderProgram program, String name, int value) {
        LightShafts.setSampler(program, name, value);
    }

    /** Sets a vec4 uniform. */
    public static void do__23(ShaderProgram program, String name, float x, float y, float z, float w) {
        LightShafts.setVec4(program, name, x, y, z, w);
    }

    /** Deletes a target (none: nothing). */
    public static void do__26(IIIl target) {
        LightShafts.destroyTarget(target == null ? null : target.fx());
    }

    /** A new target of the size, texture format and filter. */
    public static IIIl do__27(int width, int height, int format, int filter) {
        LightShafts.FxTarget made = LightShafts.createTarget(width, height, format, filter);
        return new IIIl(made.texture, made.framebuffer, made.width, made.height);
    }

    /** A new sampler of the filter (clamped to the edge). */
    public static int do__29(int filter) {
        return LightShafts.createSampler(filter);
    }

    /** A render target: its texture, framebuffer, width and height. */
    public static final class IIIl {
        public final int do_;
        public final int if_;
        public final int for_;
        public final int int_;

        public IIIl(int texture, int framebuffer, int width, int height) {
            this.do_ = texture;
            this.if_ = framebuffer;
            this.for_ = width;
            this.int_ = height;
        }

        LightShafts.FxTarget fx() {
            LightShafts.FxTarget target = new LightShafts.FxTarget();
            target.texture = do_;
            target.framebuffer = if_;
            target.width = for_;
            target.height = int_;
            return target;
        }
    }
}
