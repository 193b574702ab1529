/*
 * Collects glow spots and rectangles queued by GUI code, then adds bloom, light streaks and flares
 * onto the game's main colour target in one post pass. addGlow, addRect and the pulse, flash,
 * shock and impact methods only change static state. render runs the given drawing, then the
 * passes, and its finally block clears that state, so each queued entry lasts one render call. The
 * passes run in a fixed order: copy the scene, draw glows into a reduced target, build a
 * downsample and upsample bloom chain, reduce a brightness grid to one pixel, then draw streaks
 * into the main target, reading every target built before. A failure sets a disabled flag that
 * nothing here clears.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.ShaderProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public final class GlowRenderer {
   private static final int MAX_GLOWS = 32;
   private static final int GRID_WIDTH = 32;
   private static final int GRID_HEIGHT = 18;
   private static final double PIXEL_BUDGET = 2300000.0;
   /**
    * Indexed by chain level 1 to 7 in drawBloom; entry 0 is never read.
    */
   private static final float[] LAYER_WEIGHTS = new float[]{0.0F, 0.3F, 0.24F, 0.17F, 0.12F, 0.08F, 0.05F, 0.04F};
   /**
    * 24 floats each, uploaded as six vec4 values by drawStreaks.
    */
   private static final float[] CURVE_A = new float[]{-0.32F, 0.04F, 0.55F, 1.0F, -0.7F, 0.105F, 0.2F, 0.8F, -1.15F, 0.065F, 0.26F, 1.0F, 0.48F, 0.028F, 0.32F, 1.0F, -1.75F, 0.19F, 0.07F, 0.6F, 1.38F, 0.052F, 0.18F, 1.0F};
   private static final float[] CURVE_B = new float[]{1.0F, 0.78F, 0.38F, 0.0F, 0.45F, 0.78F, 1.0F, 0.0F, 0.75F, 0.55F, 1.0F, 0.0F, 0.75F, 1.0F, 0.62F, 0.0F, 0.8F, 0.85F, 1.0F, 0.0F, 1.0F, 0.62F, 0.72F, 0.0F};
   /**
    * The weight and streak bands split at 0.75 and 0.4, so FULL and HIGH get the top band, MID the
    * middle band and LOW the lowest band.
    */
   public static final float LEVEL_FULL = 1.0F;
   public static final float LEVEL_HIGH = 0.8F;
   public static final float LEVEL_MID = 0.5F;
   public static final float LEVEL_LOW = 0.2F;
   /**
    * Capped at 32 entries by addEntry, which matches glowData's 256 floats at 8 per glow.
    */
   private static final List<GlowRenderer.Glow> glows = new ArrayList();
   private static float pulse = 0.0F;
   private static float flash = 0.0F;
   private static float shock = 0.0F;
   private static GlowGlUtil.IIIl fullTarget;
   private static GlowGlUtil.IIIl halfTarget;
   /**
    * Only indices 2 to 7 are allocated; halfTarget, at scaled size shifted by one, serves as level
    * 1.
    */
   private static final GlowGlUtil.IIIl[] downTargets = new GlowGlUtil.IIIl[8];
   /**
    * Only indices 1 to 6 are allocated.
    */
   private static final GlowGlUtil.IIIl[] upTargets = new GlowGlUtil.IIIl[7];
   private static GlowGlUtil.IIIl gridTarget;
   private static GlowGlUtil.IIIl tinyTarget;
   private static int screenWidth;
   private static int screenHeight;
   private static int scaledWidth;
   private static int scaledHeight;
   private static int fbo;
   private static int vao;
   private static int linearSampler;
   private static int nearestSampler;
   /**
    * Two vec4 values per glow: the rectangle in halfTarget pixels, then the weighted linear colour
    * and a filled flag.
    */
   private static final float[] glowData = new float[256];
   private static final float[] streakData = new float[12];
   private static final float[] flareData = new float[32];
   /**
    * Set when a shader is missing or a pass throws, and never cleared here, so all later render
    * calls return at once.
    */
   private static boolean disabled;

   private GlowRenderer() {
   }

   /**
    * Always a filled square with a fixed colour, centred on the point.
    */
   public static void addGlow(GuiGraphicsExtractor guiGraphics, float x, float y, float radius, float intensity) {
      addEntry(guiGraphics, x - radius, y - radius, x + radius, y + radius, 16775920, intensity, true);
   }

   public static void addRect(GuiGraphicsExtractor guiGraphics, float x, float y, float width, float height, int color, float intensity) {
      addEntry(guiGraphics, x, y, x + width, y + height, color, intensity, false);
   }

   public static void addPulse(float amount) {
      // These setters keep the largest value seen in the frame, clamped to at most 1, rather than
      // adding. For example, calls with 0.4 and 0.3 leave 0.4.
      pulse = Math.max(pulse, Math.min(1.0F, amount));
   }

   public static void addFlash(float amount) {
      flash = Math.max(flash, Math.min(1.0F, amount));
   }

   public static void addShock(float amount) {
      shock = Math.max(shock, Math.min(1.0F, amount));
   }

   public static void addImpact(float age, float ramp, float decay, float strength) {
      // Negative ages and non-positive strengths are ignored. During the ramp, shock rises
      // linearly to 0.6 × strength. After the ramp, pulse falls off as the square of the remaining
      // fraction. With ramp 0.2, decay 1 and strength 1: age 0.1 gives shock 0.3, age 0.7 gives
      // pulse 0.25, and age 1.3 adds nothing.
      if (!(age < 0.0F) && !(strength <= 0.0F)) {
         if (age < ramp) {
            // The 0.001 floors keep a zero ramp or decay from dividing by zero.
            addShock(strength * 0.6F * age / Math.max(ramp, 0.001F));
         } else {
            float after = age - ramp;
            float fall = 1.0F - after / Math.max(decay, 0.001F);
            if (fall > 0.0F) {
               addPulse(strength * fall * fall);
            }
         }
      }
   }

   private static void addEntry(
      GuiGraphicsExtractor guiGraphics, float x0, float y0, float x1, float y1, int color, float intensity, boolean filled
   ) {
      // Entries past the 32nd in a frame are dropped silently.
      if (!(intensity <= 0.0F) && glows.size() < 32) {
         Minecraft minecraft = Minecraft.getInstance();
         float guiScale = (float)minecraft.getWindow().getGuiScale();
         Matrix3x2f pose = guiGraphics.pose();
         // Corners go through the current GUI pose and then the GUI scale, with y flipped. With
         // scale 2, a point (10, 20) and a height of 1080, the result is x 20 and y 1040.
         Vector2f p0 = pose.transformPosition(x0, y0, new Vector2f());
         Vector2f p1 = pose.transformPosition(x1, y1, new Vector2f());
         float targetH = (float)minecraft.gameRenderer.mainRenderTarget().height;
         // Framebuffer pixel coordinates with the origin at the bottom left
         float left = Math.min(p0.x, p1.x) * guiScale;
         float right = Math.max(p0.x, p1.x) * guiScale;
         float bottom = targetH - Math.max(p0.y, p1.y) * guiScale;
         float top = targetH - Math.min(p0.y, p1.y) * guiScale;
         glows.add(
            new GlowRenderer.Glow(
               left,
               bottom,
               right,
               top,
               toLinear((float)(color >> 16 & 0xFF) / 255.0F),
               toLinear((float)(color >> 8 & 0xFF) / 255.0F),
               toLinear((float)(color & 0xFF) / 255.0F),
               Math.min(intensity, 1.0F),
               filled
            )
         );
      }
   }

   // sRGB to linear colour component
   private static float toLinear(float component) {
      // For example, 0.5 becomes about 0.214.
      return component <= 0.04045F ? component / 12.92F : (float)Math.pow((double)((component + 0.055F) / 1.055F), 2.4F);
   }

   private static float weight(float intensity) {
      // Three linear bands, with a jump at the borders: 0.8 gives 48, 0.74 gives 13.32 but 0.75
      // gives 45, 0.5 gives 9, and 0.3 gives 1.8.
      if (intensity >= 0.75F) {
         return 60.0F * intensity;
      } else {
         return intensity >= 0.4F ? 18.0F * intensity : 6.0F * intensity;
      }
   }

   public static void render(Runnable render) {
      try {
         if (disabled) {
            return;
         }

         // A pulse alone does not start the passes; there must be a glow, a flash or a shock.
         if (glows.isEmpty() && flash <= 0.0F && shock <= 0.0F) {
            return;
         }

         if (cyou.rimuru.mrityu.client.boss.WatchedMoment.do__3()) {
            return;
         }

         // The caller's drawing runs before the passes so that the copied scene already contains
         // it.
         render.run();
         renderPasses();
      } finally {
         // Runs even on the early returns, so nothing queued is carried into the next frame.
         glows.clear();
         pulse = 0.0F;
         flash = 0.0F;
         shock = 0.0F;
      }
   }

   private static void renderPasses() {
      Minecraft minecraft = Minecraft.getInstance();
      RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
      // Only a GL-backed colour texture can be attached to the local framebuffer, so other
      // backends skip the passes.
      if (target.getColorTexture() instanceof GlTexture texture) {
         RenderSystem.assertOnRenderThread();
         ShaderProgram glowProgram = GlowGlUtil.do__2("");
         ShaderProgram streakProgram = GlowGlUtil.do__2("");
         ShaderProgram fullProgram = GlowGlUtil.do__2("");
         ShaderProgram compositeProgram = GlowGlUtil.do__2("");
         ShaderProgram thresholdProgram = GlowGlUtil.do__2("");
         ShaderProgram averageProgram = GlowGlUtil.do__2("");
         // If any program fails to load, the effect is switched off for good instead of being
         // retried each frame.
         if (glowProgram != null && streakProgram != null && fullProgram != null && compositeProgram != null && thresholdProgram != null && averageProgram != null) {
            float offset = GlowGlUtil.do__3(minecraft, minecraft.gameRenderer.mainCamera().position());
            // Blend, buffer and other state is saved so the finally block can hand the game back
            // its own GL state.
            PostFxRenderer.GlState saved = PostFxRenderer.GlState.capture();
            int savedSrcRgb = GL11.glGetInteger(32969);
            int savedDstRgb = GL11.glGetInteger(32968);
            int savedSrcAlpha = GL11.glGetInteger(32971);
            int savedDstAlpha = GL11.glGetInteger(32970);
            int savedEquationRgb = GL11.glGetInteger(32777);
            int savedEquationAlpha = GL11.glGetInteger(34877);
            int savedArrayBuffer = GL11.glGetInteger(34964);
            int savedPixelBuffer = GL11.glGetInteger(35055);

            try {
               GL15.glBindBuffer(35052, 0);
               // Must come first, because it creates the vertex array, framebuffer and samplers
               // bound just below.
               ensureTargets(target.width, target.height);
               GL11.glDisable(3089);
               GL11.glDisable(2929);
               GL11.glDepthMask(false);
               GL11.glDisable(2884);
               GL11.glDisable(3042);
               GL11.glColorMask(true, true, true, true);
               GL30.glBindVertexArray(vao);
               GL30.glBindFramebuffer(36160, fbo);
               // The main colour texture is re-attached each frame because the main target may
               // have been rebuilt.
               GL30.glFramebufferTexture2D(36160, 36064, 3553, texture.glId(), 0);
               GL30.glBindFramebuffer(36008, fbo);
               GL30.glBindFramebuffer(36009, fullTarget.if_);
               // Copies the untouched scene into fullTarget. The streak pass then samples this
               // copy while writing into the main texture, which would otherwise be read and
               // written in the same draw.
               GL30.glBlitFramebuffer(0, 0, screenWidth, screenHeight, 0, 0, screenWidth, screenHeight, 16384, 9728);
               drawGlows(glowProgram, offset);
               // Glows must be drawn first, because the bloom chain starts from halfTarget.
               drawBloom(fullProgram, compositeProgram, thresholdProgram, averageProgram, offset);
               drawStreaks(streakProgram, offset);
            } catch (RuntimeException e) {
               disabled = true;
               MrityuDemo.LOGGER.error("", e);
            } finally {
               // Units 0 to 7 are released because the passes bind sampler objects to texture
               // units.
               for (int unit = 0; unit < 8; unit++) {
                  GL33.glBindSampler(unit, 0);
               }

               GL14.glBlendFuncSeparate(savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha);
               GL20.glBlendEquationSeparate(savedEquationRgb, savedEquationAlpha);
               GL15.glBindBuffer(34962, savedArrayBuffer);
               GL15.glBindBuffer(35052, savedPixelBuffer);
               saved.restore();
            }
         } else {
            disabled = true;
         }
      }
   }

   private static void drawGlows(ShaderProgram glowProgram, float offset) {
      // Maps framebuffer pixels to halfTarget pixels. At 2560 wide with a 1011-pixel half target,
      // scaleX is about 0.395.
      float scaleX = (float)halfTarget.for_ / screenWidth;
      float scaleY = (float)halfTarget.int_ / screenHeight;
      int gpuCount = 0;

      for (Glow glow : glows) {
         // A full pulse multiplies every glow's brightness by 2.5.
         float power = weight(glow.intensity) * (1.0F + pulse * 1.5F);
         int base = gpuCount * 8;
         glowData[base] = glow.left * scaleX;
         glowData[base + 1] = glow.bottom * scaleY;
         glowData[base + 2] = glow.right * scaleX;
         glowData[base + 3] = glow.top * scaleY;
         glowData[base + 4] = glow.red * power;
         glowData[base + 5] = glow.green * power;
         glowData[base + 6] = glow.blue * power;
         glowData[base + 7] = glow.filled ? 1.0F : 0.0F;
         gpuCount++;
      }

      GlowGlUtil.do__19(glowProgram, halfTarget, offset);
      int gpuUniform = glowProgram.location("");
      if (gpuUniform >= 0) {
         // At least one glow's worth of floats is sent, because the passes also run with no glows
         // when only flash or shock is set.
         GL20.glUniform4fv(gpuUniform, Arrays.copyOf(glowData, Math.max(gpuCount, 1) * 8));
      }

      GlowGlUtil.do__22(glowProgram, "", gpuCount);
      // Each pass is a single three-vertex draw from the vertex array made in ensureTargets.
      GL11.glDrawArrays(4, 0, 3);
   }

   private static void drawBloom(ShaderProgram fullProgram, ShaderProgram compositeProgram, ShaderProgram thresholdProgram, ShaderProgram averageProgram, float offset) {
      // The first step reads halfTarget with the flag at 1; the later downsample steps pass 0.
      drawLayer(fullProgram, downTargets[2], 1.0F, halfTarget.do_, offset);

      for (int level = 3; level <= 7; level++) {
         drawLayer(fullProgram, downTargets[level], 0.0F, downTargets[level - 1].do_, offset);
      }

      // Upsampling runs from level 6 to level 1. Each level mixes the down level of the same size,
      // or halfTarget at level 1, with the level below it in the up chain, or downTargets[7] at
      // level 6. Each weight is scaled by LAYER_WEIGHTS.
      for (int level = 6; level >= 1; level--) {
         GlowGlUtil.do__19(compositeProgram, upTargets[level], offset);
         int small = level == 1 ? halfTarget.do_ : downTargets[level].do_;
         int large = level == 6 ? downTargets[7].do_ : upTargets[level + 1].do_;
         GlowGlUtil.do__20(compositeProgram, "", 0, small, linearSampler);
         GlowGlUtil.do__20(compositeProgram, "", 1, large, linearSampler);
         float[] weights = GlowGlUtil.do__15(level, offset);
         GlowGlUtil.do__23(compositeProgram, "", weights[0] * LAYER_WEIGHTS[level], weights[1] * LAYER_WEIGHTS[level], weights[2] * LAYER_WEIGHTS[level], 0.0F);
         // At level 6 the second input is the bottom of the down chain, so it gets level 7's own
         // weights instead of a neutral 1.
         if (level == 6) {
            weights = GlowGlUtil.do__15(7, offset);
            GlowGlUtil.do__23(compositeProgram, "", weights[0] * LAYER_WEIGHTS[7], weights[1] * LAYER_WEIGHTS[7], weights[2] * LAYER_WEIGHTS[7], 0.0F);
         } else {
            GlowGlUtil.do__23(compositeProgram, "", 1.0F, 1.0F, 1.0F, 0.0F);
         }

         GL11.glDrawArrays(4, 0, 3);
      }

      // downTargets[3] is reduced into a 32 by 18 grid, and then into one pixel. The streak pass
      // reads that pixel with nearest filtering.
      GlowGlUtil.do__19(thresholdProgram, gridTarget, offset);
      GlowGlUtil.do__20(thresholdProgram, "", 0, downTargets[3].do_, linearSampler);
      GlowGlUtil.do__22(thresholdProgram, "", 5);
      GL11.glDrawArrays(4, 0, 3);
      GlowGlUtil.do__19(averageProgram, tinyTarget, offset);
      GlowGlUtil.do__20(averageProgram, "", 0, gridTarget.do_, nearestSampler);
      GL20.glUniform2i(averageProgram.location(""), 32, 18);
      GL11.glDrawArrays(4, 0, 3);
   }

   private static void drawStreaks(ShaderProgram streakProgram, float offset) {
      List<GlowRenderer.Glow> bright = new ArrayList();
      List<GlowRenderer.Glow> secondary = new ArrayList();

      for (Glow glow : glows) {
         // Bright glows are sorted for the top three. Secondary glows are the first eight between
         // 0.4 and 0.75 in queue order, unsorted.
         if (glow.intensity >= 0.75F) {
            bright.add(glow);
         } else if (glow.intensity >= 0.4F && secondary.size() < 8) {
            secondary.add(glow);
         }
      }

      bright.sort((left, right) -> Float.compare(right.intensity, left.intensity));
      int brightCount = Math.min(3, bright.size());
      // Streak strength fades as the fourth-brightest glow nears the top three. With intensities
      // 1.0, 0.9, 0.8 and 0.78, the 1.0 glow gets 0.88 and the 0.8 glow gets 0.08. With three or
      // fewer bright glows, each keeps its full intensity.
      float secondaryIntensity = bright.size() > 3 ? ((Glow)bright.get(3)).intensity : 0.0F;

      for (int i = 0; i < brightCount; i++) {
         GlowRenderer.Glow glow = (GlowRenderer.Glow)bright.get(i);
         streakData[i * 4] = (glow.left + glow.right) * 0.5F;
         streakData[i * 4 + 1] = (glow.bottom + glow.top) * 0.5F;
         streakData[i * 4 + 2] = glow.intensity * Math.min(1.0F, (glow.intensity - secondaryIntensity) / Math.max(glow.intensity, 0.001F) * 4.0F);
         streakData[i * 4 + 3] = 0.0F;
      }

      for (int i = 0; i < secondary.size(); i++) {
         GlowRenderer.Glow glow = (GlowRenderer.Glow)secondary.get(i);
         flareData[i * 4] = (glow.left + glow.right) * 0.5F;
         flareData[i * 4 + 1] = (glow.bottom + glow.top) * 0.5F;
         flareData[i * 4 + 2] = glow.intensity;
         flareData[i * 4 + 3] = 0.0F;
      }

      // Writes straight into the framebuffer that has the main colour texture attached, so this
      // pass is the only one that changes the visible image.
      GL30.glBindFramebuffer(36009, fbo);
      GL11.glViewport(0, 0, screenWidth, screenHeight);
      GL20.glUseProgram(streakProgram.id);
      int resolution = streakProgram.location("");
      if (resolution >= 0) {
         GL20.glUniform2f(resolution, (float)screenWidth, (float)screenHeight);
      }

      int strength = streakProgram.location("");
      if (strength >= 0) {
         GL20.glUniform1f(strength, offset);
      }

      GlowGlUtil.do__20(streakProgram, "", 0, fullTarget.do_, linearSampler);
      GlowGlUtil.do__20(streakProgram, "", 1, halfTarget.do_, linearSampler);
      GlowGlUtil.do__20(streakProgram, "", 2, upTargets[1].do_, linearSampler);
      GlowGlUtil.do__20(streakProgram, "", 3, downTargets[3].do_, linearSampler);
      GlowGlUtil.do__20(streakProgram, "", 4, tinyTarget.do_, nearestSampler);
      setVec4Array(streakProgram, "", streakData, 3);
      GlowGlUtil.do__22(streakProgram, "", brightCount);
      setVec4Array(streakProgram, "", flareData, 8);
      GlowGlUtil.do__22(streakProgram, "", secondary.size());
      float scale = (float)Minecraft.getInstance().getWindow().getGuiScale();
      // With GUI scale 3 at a height of 1080 this is 0.75. The value is clamped to the range 0.25
      // to 1.
      float scaleAmount = Math.max(0.25F, Math.min(1.0F, 270.0F * scale / screenHeight));
      GlowGlUtil.do__23(streakProgram, "", pulse, flash, shock, scaleAmount);
      setVec4Array(streakProgram, "", CURVE_A, 6);
      setVec4Array(streakProgram, "", CURVE_B, 6);
      GlowGlUtil.do__22(streakProgram, "", 6);
      GL11.glDrawArrays(4, 0, 3);
   }

   private static void drawLayer(ShaderProgram program, GlowGlUtil.IIIl target, float useBrightness, int source, float offset) {
      GlowGlUtil.do__19(program, target, offset);
      GlowGlUtil.do__20(program, "", 0, source, linearSampler);
      int lowFrequency = program.location("");
      if (lowFrequency >= 0) {
         GL20.glUniform1f(lowFrequency, useBrightness);
      }

      GL11.glDrawArrays(4, 0, 3);
   }

   private static void setVec4Array(ShaderProgram program, String name, float[] values, int count) {
      int array = program.location(name);
      // If the first lookup fails, a second name is tried; missing uniforms are skipped quietly.
      if (array < 0) {
         array = program.location(name + "");
      }

      if (array >= 0) {
         // Sends only count vec4 values, so entries past the active count are not uploaded.
         GL20.glUniform4fv(array, Arrays.copyOf(values, count * 4));
      }
   }

   private static void ensureTargets(int width, int height) {
      // A zero vertex array marks first use; the framebuffer and both samplers are created at the
      // same time and kept for the life of the class.
      if (vao == 0) {
         vao = GL30.glGenVertexArrays();
         fbo = GL30.glGenFramebuffers();
         linearSampler = GlowGlUtil.do__29(9729);
         nearestSampler = GlowGlUtil.do__29(9728);
      }

      // halfTarget is null before the first call and after releaseTargets, which forces the
      // targets to be built.
      if (width != screenWidth || height != screenHeight || halfTarget == null) {
         releaseTargets();
         screenWidth = width;
         screenHeight = height;
         fullTarget = GlowGlUtil.do__27(width, height, 32856, 9729);
         // Keep the bloom chain within the pixel budget
         double scale = Math.min(1.0, Math.sqrt(2300000.0 / Math.max(1.0, (double)width * (double)height)));
         scaledWidth = Math.max(2, (int)((double)width * scale));
         scaledHeight = Math.max(2, (int)((double)height * scale));
         halfTarget = GlowGlUtil.do__27(scaledWidth >> 1, scaledHeight >> 1, 34842, 9729);

         for (int level = 2; level <= 7; level++) {
            downTargets[level] = GlowGlUtil.do__27(scaledWidth >> level, scaledHeight >> level, 34842, 9729);
         }

         for (int level = 1; level <= 6; level++) {
            upTargets[level] = GlowGlUtil.do__27(scaledWidth >> level, scaledHeight >> level, 34842, 9729);
         }

         // The grid and one-pixel targets keep a fixed size with nearest filtering, whatever the
         // screen size.
         gridTarget = GlowGlUtil.do__27(32, 18, 34836, 9728);
         tinyTarget = GlowGlUtil.do__27(1, 1, 34836, 9728);
      }
   }

   private static void releaseTargets() {
      GlowGlUtil.do__26(fullTarget);
      GlowGlUtil.do__26(halfTarget);
      GlowGlUtil.do__26(gridTarget);
      GlowGlUtil.do__26(tinyTarget);

      // Entries are nulled so the next rebuild starts from empty arrays.
      for (int level = 0; level < downTargets.length; level++) {
         GlowGlUtil.do__26(downTargets[level]);
         downTargets[level] = null;
      }

      for (int level = 0; level < upTargets.length; level++) {
         GlowGlUtil.do__26(upTargets[level]);
         upTargets[level] = null;
      }

      halfTarget = null;
   }

   /**
    * The edges are in framebuffer pixels, the colour is linear and the intensity is at most 1.
    */
   private static record Glow(
      float left, float bottom, float right, float top, float red, float green, float blue, float intensity, boolean filled
   ) {
   }
}
