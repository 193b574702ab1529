package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.backend.opengl.GlTexture;

/**
 * The game's main framebuffer as the death wheel (client.boss.lIll) draws into it: the OpenGL id of its colour
 * texture. {@link #do_} gives one only when the framebuffer has an OpenGL colour texture (the caller tests the
 * type of what it gets), else null.
 */
public final class MainFramebufferTexture {
    private final int colorTexture;

    private MainFramebufferTexture(int colorTexture) {
        this.colorTexture = colorTexture;
    }

    /** The wrapper of the framebuffer, or null when it has no OpenGL colour texture. */
    public static Object do_(RenderTarget target) {
        return target != null && target.getColorTexture() instanceof GlTexture texture ? new MainFramebufferTexture(texture.glId()) : null;
    }

    /** The colour texture's OpenGL id. */
    public int do__2() {
        return colorTexture;
    }
}
