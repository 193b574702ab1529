/*
 * Queues screen-space glow rectangles during a frame, then renders them as a multi-pass OpenGL
 * post effect over the main framebuffer. Callers add glows with drawHalo or drawBox and raise the
 * pulse, flash and haze levels; render() draws the frame through a callback, runs drawGlows, and
 * always clears the queue and levels afterwards. drawGlows copies the scene colour into mainTarget
 * and draws the glows into halfTarget. It then runs a downsample chain, an upsample chain, a
 * reduction to a 32x18 and then a 1x1 texture, and a last full-screen pass into the main colour
 * texture. Blend and buffer state is saved and restored around the work, and any runtime failure
 * turns the effect off for the rest of the session. Shader and uniform names come from textN()
 * accessors that resolve each string once and cache it in a Linkage cell.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.ShaderProgram;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Vector2f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public final class GlowRenderer {
	/**
	 * Matches glowData, which holds 8 floats for each of 32 glows (256 floats); addGlow drops any
	 * glow beyond this count.
	 */
	private static final int MAX_GLOWS = 32;
	private static final int LUT_WIDTH = 32;
	private static final int LUT_HEIGHT = 18;
	private static final double MAX_PIXELS = 2_300_000.0D;
	/**
	 * Holds one glow in framebuffer pixels with a bottom-left origin, so y1 is the lower edge; the
	 * colour is linear and brightness is clamped to at most 1.
	 */
	private static final record Glow(float x1, float y1, float x2, float y2, float red, float green, float blue, float brightness, boolean soft) {
	}

	/**
	 * Weights indexed by pyramid level in drawBlurPasses; index 0 is never read, and index 7 is
	 * used only by the level 6 pass.
	 */
	private static final float[] passWeights = new float[]{0.0F, 0.30F, 0.24F, 0.17F, 0.12F, 0.08F, 0.05F, 0.04F};
	/**
	 * Six vec4 entries (24 floats) sent whole by drawStreaks, which also sets a count uniform of
	 * 6.
	 */
	private static final float[] shapeParams = new float[]{
		-0.32F,
		0.040F,
		0.55F,
		1.00F,
		-0.70F,
		0.105F,
		0.20F,
		0.80F,
		-1.15F,
		0.065F,
		0.26F,
		1.00F,
		0.48F,
		0.028F,
		0.32F,
		1.00F,
		-1.75F,
		0.190F,
		0.07F,
		0.60F,
		1.38F,
		0.052F,
		0.18F,
		1.00F
	};
	/**
	 * Six vec4 entries, sent the same way as shapeParams and sharing the same count of 6.
	 */
	private static final float[] colorParams = new float[]{
		1.00F, 0.78F, 0.38F, 0.00F, 0.45F, 0.78F, 1.00F, 0.00F, 0.75F, 0.55F, 1.00F, 0.00F, 0.75F, 1.00F, 0.62F, 0.00F, 0.80F, 0.85F, 1.00F, 0.00F, 1.00F, 0.62F, 0.72F, 0.00F
	};
	public static final float STRENGTH_FULL = 1.00F;
	public static final float STRENGTH_HIGH = 0.80F;
	public static final float STRENGTH_MID = 0.50F;
	public static final float STRENGTH_LOW = 0.20F;
	/**
	 * Filled by addGlow and emptied in render's finally block, so it only ever holds the current
	 * frame's glows.
	 */
	private static final List<Glow> glows = new ArrayList();
	/**
	 * Each level stays in 0..1 because the add methods clamp to 1 and keep the largest value, and
	 * render resets it to 0 every frame.
	 */
	private static float pulse;
	private static float flash;
	private static float haze;
	private static IIll1.IIIl mainTarget;
	private static IIll1.IIIl halfTarget;
	/**
	 * Only indices 2..7 are allocated by ensureTargets, each a power-of-two division of the scaled
	 * size.
	 */
	private static final IIll1.IIIl[] downTargets = new IIll1.IIIl[8];
	/**
	 * Only indices 1..6 are allocated; level 1 is the last upsample result and is read by the
	 * final pass.
	 */
	private static final IIll1.IIIl[] upTargets = new IIll1.IIIl[7];
	private static IIll1.IIIl lutTarget;
	private static IIll1.IIIl pixelTarget;
	/**
	 * The main framebuffer size the targets were last built for; a mismatch makes ensureTargets
	 * rebuild every target.
	 */
	private static int targetWidth;
	private static int targetHeight;
	/**
	 * The size the blur chain derives from, capped near MAX_PIXELS; it equals the target size on
	 * smaller screens.
	 */
	private static int scaledWidth;
	private static int scaledHeight;
	/**
	 * Zero until ensureTargets first runs, which is what triggers the one-time creation of the
	 * VAO, framebuffer and samplers.
	 */
	private static int vao;
	private static int framebuffer;
	private static int linearSampler;
	private static int nearestSampler;
	/**
	 * Scratch storage reused every frame; only the first count*8 floats are uploaded, so leftover
	 * data from earlier frames is never sent.
	 */
	private static final float[] glowData = new float[256];
	/**
	 * Three vec4 spark entries for the brightest glows, filled by drawStreaks.
	 */
	private static final float[] topSparks = new float[12];
	/**
	 * Up to eight vec4 spark entries for mid-brightness glows.
	 */
	private static final float[] midSparks = new float[32];
	/**
	 * Once set, render skips all drawing for the rest of the session; nothing in this class clears
	 * it.
	 */
	private static boolean renderFailed;

	private GlowRenderer() {
	}

	public static void drawHalo(class_332 graphics, float x, float y, float radius, float intensity) {
		// Expands the centre and radius into a square whose side is 2*radius and marks it soft; a
		// radius of 10 at (50, 50) gives the corners (40, 40) and (60, 60).
		addGlow(graphics, x - radius, y - radius, x + radius, y + radius, 16775920, intensity, true);
	}

	public static void drawBox(class_332 graphics, float x, float y, float width, float height, int color, float intensity) {
		addGlow(graphics, x, y, x + width, y + height, color, intensity, false);
	}

	/**
	 * Keeps the strongest request of the frame rather than summing, so several calls of 0.4 still
	 * leave 0.4; values above 1 are clamped to 1.
	 */
	public static void addPulse(float amount) {
		pulse = Math.max(pulse, Math.min(1.0F, amount));
	}

	public static void addFlash(float amount) {
		flash = Math.max(flash, Math.min(1.0F, amount));
	}

	public static void addHaze(float amount) {
		haze = Math.max(haze, Math.min(1.0F, amount));
	}

	public static void addLevel(float level, float target, float overshoot, float severity) {
		// A negative level or a non-positive severity adds nothing.
		if (!(level < 0.0F) && !(severity <= 0.0F)) {
			if (level < target) {
				// Below target, haze rises linearly with the level, up to 0.6*severity; for
				// example level 0.5, target 1 and severity 1 add a haze of 0.3. The 0.001 floor
				// avoids dividing by zero when target is 0.
				addHaze(severity * 0.6F * level / Math.max(target, 0.001F));
			} else {
				// At or above target, glow falls from 1 to 0 as level crosses target+overshoot;
				// for example level 1.2, target 1 and overshoot 0.5 give 0.6 and a pulse of
				// severity*0.36.
				float glow = 1.0F - (level - target) / Math.max(overshoot, 0.001F);
				if (glow > 0.0F) {
					addPulse(severity * glow * glow);
				}
			}
		}
	}

	private static void addGlow(class_332 graphics, float x1, float y1, float x2, float y2, int color, float intensity, boolean soft) {
		// Glows with zero or negative intensity, and any glow after the 32nd in a frame, are
		// silently ignored.
		if (!(intensity <= 0.0F) && glows.size() < 32) {
			class_310 client = class_310.method_1551();
			float scale = (float)client.method_22683().method_4495();
			// Both corners pass through lIIl1.do__7 with the graphics context; the min/max below
			// keeps the rectangle ordered even if that mapping swaps corners.
			Vector2f topLeft = lIIl1.do__7(graphics, x1, y1);
			Vector2f bottomRight = lIIl1.do__7(graphics, x2, y2);
			float framebufferHeight = client.method_1522().field_1481;
			float left = Math.min(topLeft.x, bottomRight.x) * scale;
			float right = Math.max(topLeft.x, bottomRight.x) * scale;
			// Multiplies by the GUI scale to reach framebuffer pixels and flips Y against the
			// framebuffer height, turning top-down GUI space into OpenGL's bottom-up space.
			float top = framebufferHeight - Math.max(topLeft.y, bottomRight.y) * scale;
			float bottom = framebufferHeight - Math.min(topLeft.y, bottomRight.y) * scale;
			// Unpacks the colour as 0xRRGGBB; any alpha byte is ignored.
			float red = (color >> 16 & 0xFF) / 255.0F;
			float green = (color >> 8 & 0xFF) / 255.0F;
			float blue = (color & 0xFF) / 255.0F;
			glows.add(new Glow(left, top, right, bottom, toLinear(red), toLinear(green), toLinear(blue), Math.min(intensity, 1.0F), soft));
		}
	}

	private static float toLinear(float value) {
		// Standard sRGB-to-linear transfer; for example 0.5 becomes ((0.555/1.055)^2.4), about
		// 0.214, and values at or below 0.04045 use the linear segment.
		return value <= 0.04045F ? value / 12.92F : (float)Math.pow((value + 0.055F) / 1.055F, 2.4000000953674316);
	}

	private static float curveBoost(float brightness) {
		// Piecewise gain with steps at 0.4 and 0.75; 0.3 gives 1.8, 0.5 gives 9 and 0.8 gives 48,
		// so 0.74 (13.3) and 0.75 (45) differ by more than three times.
		return brightness >= 0.75F ? 60.0F * brightness : (brightness >= 0.4F ? 18.0F * brightness : 6.0F * brightness);
	}

	public static void render(Runnable drawWorld) {
		try {
			// Pulse alone does not start a frame; at least one glow, a flash or a haze is needed,
			// and nothing is drawn after a failure.
			if (!(renderFailed || glows.isEmpty() && flash <= 0.0F && haze <= 0.0F)) {
				// When IlI1.do__3() returns true, neither the world callback nor the glows are
				// drawn this frame.
				if (!cyou.rimuru.mrityu.client.boss.IlI1.do__3()) {
					drawWorld.run();
					drawGlows();
				}
			}
		} finally {
			glows.clear();
			pulse = 0.0F;
			flash = 0.0F;
			haze = 0.0F;
		}
	}

	private static void drawGlows() {
		class_310 client = class_310.method_1551();
		class_276 mainBuffer = client.method_1522();
		// Continues only when lIIll.do_ returns an lIIll for the main framebuffer; any other
		// result skips the effect without setting renderFailed.
		if (lIIll.do_(mainBuffer) instanceof lIIll color) {
			RenderSystem.assertOnRenderThread();
			ShaderProgram highlight = IIll1.do__2(text0());
			ShaderProgram distortion = IIll1.do__2(text1());
			ShaderProgram reduce = IIll1.do__2(text2());
			ShaderProgram upsample = IIll1.do__2(text3());
			ShaderProgram mapping = IIll1.do__2(text4());
			ShaderProgram composite = IIll1.do__2(text5());
			// If any shader is missing, the effect is turned off for good instead of being retried
			// each frame.
			if (highlight != null && distortion != null && reduce != null && upsample != null && mapping != null && composite != null) {
				float huePeriod = IIll1.do__3(client, client.field_1773.method_19418().method_19326());
				PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
				// Reads the separate blend factors and equations plus the array and pixel-unpack
				// buffer bindings, which the finally block restores beside PostFxRenderer's
				// captured state.
				int srcRgb = GL11.glGetInteger(32969);
				int dstRgb = GL11.glGetInteger(32968);
				int srcAlpha = GL11.glGetInteger(32971);
				int dstAlpha = GL11.glGetInteger(32970);
				int equationRgb = GL11.glGetInteger(32777);
				int equationAlpha = GL11.glGetInteger(34877);
				int arrayBuffer = GL11.glGetInteger(34964);
				int pixelBuffer = GL11.glGetInteger(35055);

				try {
					// Unbinds the pixel unpack buffer so texture allocation in ensureTargets reads
					// from client memory rather than treating the data pointer as a buffer offset.
					GL15.glBindBuffer(35052, 0);
					ensureTargets(mainBuffer.field_1482, mainBuffer.field_1481);
					// Turns off scissor, depth test, depth writes, face culling and blending, so
					// every pass overwrites its target completely.
					GL11.glDisable(3089);
					GL11.glDisable(2929);
					GL11.glDepthMask(false);
					GL11.glDisable(2884);
					GL11.glDisable(3042);
					GL11.glColorMask(true, true, true, true);
					GL30.glBindVertexArray(vao);
					GL30.glBindFramebuffer(36160, framebuffer);
					// Attaches the main colour texture to the shared framebuffer; the blit below
					// copies it into mainTarget, and drawStreaks later draws back into this same
					// attachment.
					GL30.glFramebufferTexture2D(36160, 36064, 3553, color.do__2(), 0);
					GL30.glBindFramebuffer(36008, framebuffer);
					GL30.glBindFramebuffer(36009, mainTarget.if_);
					// Copies only the colour buffer, with nearest filtering, at the same size on
					// both sides.
					GL30.glBlitFramebuffer(0, 0, targetWidth, targetHeight, 0, 0, targetWidth, targetHeight, 16384, 9728);
					drawGlowQuads(highlight, huePeriod);
					// The four programs are passed in load order, so the parameter names inside
					// drawBlurPasses do not match the names used here.
					drawBlurPasses(reduce, upsample, mapping, composite, huePeriod);
					drawStreaks(distortion, huePeriod);
				} catch (RuntimeException exception) {
					// Any runtime exception in the passes disables the effect permanently and is
					// logged once.
					renderFailed = true;
					MrityuDemo.LOGGER.error(text6(), new Object[]{exception});
				} finally {
					// Clears sampler objects from units 0..7, which covers units 0..4 used by the
					// passes, so later texture sampling is not overridden.
					for (int unit = 0; unit < 8; unit++) {
						GL33.glBindSampler(unit, 0);
					}

					GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
					GL20.glBlendEquationSeparate(equationRgb, equationAlpha);
					GL15.glBindBuffer(34962, arrayBuffer);
					GL15.glBindBuffer(35052, pixelBuffer);
					state.restore();
				}
			} else {
				renderFailed = true;
			}
		}
	}

	private static void drawGlowQuads(ShaderProgram program, float huePeriod) {
		// Maps full-resolution pixel positions onto halfTarget by the ratio of halfTarget.for_ and
		// halfTarget.int_ to the target size.
		float xScale = (float)halfTarget.for_ / targetWidth;
		float yScale = (float)halfTarget.int_ / targetHeight;
		int count = 0;

		for (Glow glow : glows) {
			// Pulse raises all glows by up to 2.5x; for example brightness 0.8 with pulse 0.5
			// gives 48 * 1.75 = 84.
			float strength = curveBoost(glow.brightness) * (1.0F + pulse * 1.5F);
			int offset = count * 8;
			glowData[offset] = glow.x1 * xScale;
			glowData[offset + 1] = glow.y1 * yScale;
			glowData[offset + 2] = glow.x2 * xScale;
			glowData[offset + 3] = glow.y2 * yScale;
			glowData[offset + 4] = glow.red * strength;
			glowData[offset + 5] = glow.green * strength;
			glowData[offset + 6] = glow.blue * strength;
			glowData[offset + 7] = glow.soft ? 1.0F : 0.0F;
			count++;
		}

		IIll1.do__19(program, halfTarget, huePeriod);
		int location = program.location(text7());
		if (location >= 0) {
			// Uploads at least one vec4 group of 8 floats even when count is 0, so the array
			// upload never has zero length; the count uniform below decides how many entries
			// matter.
			GL20.glUniform4fv(location, Arrays.copyOf(glowData, Math.max(count, 1) * 8));
		}

		IIll1.do__22(program, text8(), count);
		// Draws one triangle of three vertices with the empty VAO bound, as every pass here does.
		GL11.glDrawArrays(4, 0, 3);
	}

	private static void drawBlurPasses(ShaderProgram highlight, ShaderProgram distortion, ShaderProgram reduce, ShaderProgram upsample, float huePeriod) {
		// Seeds the chain from halfTarget into downTargets[2] with the seed uniform set to 1;
		// every later downsample sends 0.
		drawPass(highlight, downTargets[2], 1.0F, halfTarget.do_, huePeriod);

		// Each level reads the previous level, so with scaled size 1920x1080 the sizes run
		// 480x270, 240x135 and so on down to 15x8 at level 7.
		for (int level = 3; level <= 7; level++) {
			drawPass(highlight, downTargets[level], 0.0F, downTargets[level - 1].do_, huePeriod);
		}

		for (int level = 6; level >= 1; level--) {
			IIll1.do__19(distortion, upTargets[level], huePeriod);
			// Level 1 pairs with halfTarget because downTargets[1] is never allocated.
			int sibling = level == 1 ? halfTarget.do_ : downTargets[level].do_;
			// Level 6 starts from the smallest downsample, and each lower level builds on the
			// upsample result just drawn, so the loop must run from 6 down to 1.
			int base = level == 6 ? downTargets[7].do_ : upTargets[level + 1].do_;
			IIll1.do__20(distortion, text9(), 0, sibling, linearSampler);
			IIll1.do__20(distortion, text10(), 1, base, linearSampler);
			float[] pattern = IIll1.do__15(level, huePeriod);
			// Scales the colour from IIll1.do__15 by this level's passWeights entry.
			IIll1.do__23(distortion, text11(), pattern[0] * passWeights[level], pattern[1] * passWeights[level], pattern[2] * passWeights[level], 0.0F);
			// Only the first upsample also folds in level 7, weighted by passWeights[7]; other
			// levels send a neutral 1,1,1.
			if (level == 6) {
				float[] scale = IIll1.do__15(7, huePeriod);
				IIll1.do__23(distortion, text12(), scale[0] * passWeights[7], scale[1] * passWeights[7], scale[2] * passWeights[7], 0.0F);
			} else {
				IIll1.do__23(distortion, text13(), 1.0F, 1.0F, 1.0F, 0.0F);
			}

			GL11.glDrawArrays(4, 0, 3);
		}

		// Reduces downTargets[3] into the 32x18 lutTarget with the integer uniform set to 5.
		IIll1.do__19(reduce, lutTarget, huePeriod);
		IIll1.do__20(reduce, text14(), 0, downTargets[3].do_, linearSampler);
		IIll1.do__22(reduce, text15(), 5);
		GL11.glDrawArrays(4, 0, 3);
		IIll1.do__19(upsample, pixelTarget, huePeriod);
		// Samples the 32x18 texture with nearest filtering into the 1x1 pixelTarget, passing the
		// source size as an integer pair.
		IIll1.do__20(upsample, text16(), 0, lutTarget.do_, nearestSampler);
		GL20.glUniform2i(upsample.location(text17()), 32, 18);
		GL11.glDrawArrays(4, 0, 3);
	}

	private static void drawStreaks(ShaderProgram program, float huePeriod) {
		List<Glow> bright = new ArrayList();
		List<Glow> dim = new ArrayList();

		for (Glow glow : glows) {
			// Glows at 0.75 or above all join the bright list; those from 0.4 up to 0.75 fill at
			// most 8 mid slots in queue order, and dimmer ones get no spark.
			if (glow.brightness >= 0.75F) {
				bright.add(glow);
			} else if (glow.brightness >= 0.4F && dim.size() < 8) {
				dim.add(glow);
			}
		}

		// Sorts from brightest to dimmest so the first three entries are the strongest glows.
		bright.sort((first, second) -> Float.compare(second.brightness, first.brightness));
		int topCount = Math.min(3, bright.size());
		// Zero when there are three or fewer bright glows, which gives each top spark its full
		// brightness.
		float fourthBrightness = bright.size() > 3 ? ((Glow)bright.get(3)).brightness : 0.0F;

		for (int index = 0; index < topCount; index++) {
			Glow glow = (Glow)bright.get(index);
			topSparks[index * 4] = (glow.x1 + glow.x2) * 0.5F;
			topSparks[index * 4 + 1] = (glow.y1 + glow.y2) * 0.5F;
			// Fades a spark as the fourth-brightest glow nears it; brightness 0.9 against a fourth
			// of 0.8 gives min(1, 0.111*4) = 0.444, so the spark sends 0.4.
			topSparks[index * 4 + 2] = glow.brightness * Math.min(1.0F, (glow.brightness - fourthBrightness) / Math.max(glow.brightness, 0.001F) * 4.0F);
			topSparks[index * 4 + 3] = 0.0F;
		}

		for (int index = 0; index < dim.size(); index++) {
			Glow glow = (Glow)dim.get(index);
			midSparks[index * 4] = (glow.x1 + glow.x2) * 0.5F;
			midSparks[index * 4 + 1] = (glow.y1 + glow.y2) * 0.5F;
			midSparks[index * 4 + 2] = glow.brightness;
			midSparks[index * 4 + 3] = 0.0F;
		}

		// Draws at full resolution into the shared framebuffer, which still holds the main colour
		// texture attached in drawGlows.
		GL30.glBindFramebuffer(36009, framebuffer);
		GL11.glViewport(0, 0, targetWidth, targetHeight);
		GL20.glUseProgram(program.id);
		int location = program.location(text18());
		if (location >= 0) {
			GL20.glUniform2f(location, targetWidth, targetHeight);
		}

		location = program.location(text19());
		if (location >= 0) {
			GL20.glUniform1f(location, huePeriod);
		}

		// Binds mainTarget, halfTarget, upTargets[1] and downTargets[3] with linear filtering on
		// units 0..3, and the 1x1 pixelTarget with nearest filtering on unit 4.
		IIll1.do__20(program, text20(), 0, mainTarget.do_, linearSampler);
		IIll1.do__20(program, text21(), 1, halfTarget.do_, linearSampler);
		IIll1.do__20(program, text22(), 2, upTargets[1].do_, linearSampler);
		IIll1.do__20(program, text23(), 3, downTargets[3].do_, linearSampler);
		IIll1.do__20(program, text24(), 4, pixelTarget.do_, nearestSampler);
		// Always sends all three top slots; slots past topCount may hold data from earlier frames,
		// and the count uniform tells the shader how many are live.
		setVec4Array(program, text25(), topSparks, 3);
		IIll1.do__22(program, text26(), topCount);
		setVec4Array(program, text27(), midSparks, 8);
		IIll1.do__22(program, text28(), dim.size());
		// GUI scale * 270 / height, clamped to 0.25..1; scale 2 at 1080 pixels gives 0.5, and
		// scale 4 at the same height reaches the cap of 1.
		float overlayWidth = Math.max(0.25F, Math.min(1.0F, (float)class_310.method_1551().method_22683().method_4495() * 270.0F / targetHeight));
		IIll1.do__23(program, text29(), pulse, flash, haze, overlayWidth);
		setVec4Array(program, text30(), shapeParams, 6);
		setVec4Array(program, text31(), colorParams, 6);
		IIll1.do__22(program, text32(), 6);
		GL11.glDrawArrays(4, 0, 3);
	}

	/**
	 * The stride argument is the texture bound to unit 0 as this pass's source, not a spacing.
	 */
	private static void drawPass(ShaderProgram program, IIll1.IIIl target, float seed, int stride, float huePeriod) {
		IIll1.do__19(program, target, huePeriod);
		IIll1.do__20(program, text33(), 0, stride, linearSampler);
		int location = program.location(text34());
		if (location >= 0) {
			GL20.glUniform1f(location, seed);
		}

		GL11.glDrawArrays(4, 0, 3);
	}

	private static void setVec4Array(ShaderProgram program, String name, float[] values, int count) {
		int location = program.location(name);
		if (location < 0) {
			// If the plain name has no location, retries with text35() appended to the name.
			location = program.location(name + text35());
		}

		if (location >= 0) {
			// Copies exactly count vec4s; copyOf pads with zeros if values holds fewer floats.
			GL20.glUniform4fv(location, Arrays.copyOf(values, count * 4));
		}
	}

	private static void ensureTargets(int width, int height) {
		// Creates the VAO, framebuffer and the linear and nearest samplers once; they are never
		// deleted here.
		if (vao == 0) {
			vao = GL30.glGenVertexArrays();
			framebuffer = GL30.glGenFramebuffers();
			linearSampler = IIll1.do__29(9729);
			nearestSampler = IIll1.do__29(9728);
		}

		// Also rebuilds when halfTarget is null, which covers the first call and any call after
		// releaseTargets.
		if (width != targetWidth || height != targetHeight || halfTarget == null) {
			releaseTargets();
			targetWidth = width;
			targetHeight = height;
			// The full-size copy of the scene uses RGBA8, while the blur chain below uses RGBA16F
			// and the two small targets use RGBA32F with nearest filtering.
			mainTarget = IIll1.do__27(width, height, 32856, 9729);
			// Scale the blur chain down so it covers at most about 2.3 million pixels
			double divisor = Math.min(1.0, Math.sqrt(2300000.0 / Math.max(1.0, (double)width * height)));
			// For 3840x2160 the divisor is sqrt(2.3e6/8294400), about 0.527, giving 2022x1137;
			// screens of 2.3 million pixels or fewer keep their full size. The floor of 2 keeps
			// the half-size target at least 1 pixel.
			scaledWidth = Math.max(2, (int)(width * divisor));
			scaledHeight = Math.max(2, (int)(height * divisor));
			halfTarget = IIll1.do__27(scaledWidth >> 1, scaledHeight >> 1, 34842, 9729);

			for (int level = 2; level <= 7; level++) {
				downTargets[level] = IIll1.do__27(scaledWidth >> level, scaledHeight >> level, 34842, 9729);
			}

			for (int level = 1; level <= 6; level++) {
				upTargets[level] = IIll1.do__27(scaledWidth >> level, scaledHeight >> level, 34842, 9729);
			}

			lutTarget = IIll1.do__27(32, 18, 34836, 9728);
			pixelTarget = IIll1.do__27(1, 1, 34836, 9728);
		}
	}

	private static void releaseTargets() {
		IIll1.do__26(mainTarget);
		IIll1.do__26(halfTarget);
		IIll1.do__26(lutTarget);
		IIll1.do__26(pixelTarget);

		// Walks every index, including the never-allocated low ones, so IIll1.do__26 is also
		// handed null entries.
		for (int level = 0; level < downTargets.length; level++) {
			IIll1.do__26(downTargets[level]);
			downTargets[level] = null;
		}

		for (int level = 0; level < upTargets.length; level++) {
			IIll1.do__26(upTargets[level]);
			upTargets[level] = null;
		}

		// Setting this to null is what makes the next ensureTargets call rebuild everything.
		halfTarget = null;
	}

	// Decodes a protected constant with a generator seeded from the lookup class and constant name
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class<?> type, String protectedString) {
		// Seeds a linear congruential generator from the lookup class name and the constant name.
		int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xa022f16c;
		char[] chars = protectedString.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			// Steps the generator once per character and XORs each character with the high 16 bits
			// of the new state, so every position gets a different mask.
			seed = seed * 1103515245 + 12345;
			chars[index] = (char)(chars[index] ^ seed >>> 16);
		}

		// A long packs four decoded characters from high to low, an int packs two, and any other
		// type becomes an interned string.
		if (type == long.class) {
			return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | chars[3];
		} else {
			return type == int.class ? chars[0] << 16 | chars[1] : new String(chars).intern();
		}
	}

	private static String text0() {
		// Resolves the string on first use and caches it in cell 0; a failed resolution is cached
		// too and rethrown by get() on every later call.
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(0, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(0, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static MethodHandle bootstrapHandle() {
		// Finds the static bootstrap method once and stores the handle in cell 1, which every
		// textN accessor shares.
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(1, MethodHandles.lookup().findStatic(GlowRenderer.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				// Converts a reflective lookup failure into the matching LinkageError so that
				// failed resolutions are always stored as LinkageErrors.
				linkage = GlowRenderer.Linkage.keep(1, null, GlowRenderer.Linkage.failure(exception));
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(1, null, error);
			}
		}

		return (MethodHandle)linkage.get();
	}

	private static MethodType bootstrapType() {
		// The shape (Lookup, String, Class, String) returning Object matches the bootstrap
		// method's signature.
		Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String text1() {
		// Uses the same lazy pattern as text0; from text1 on, accessor textK uses cell K+1,
		// because cell 1 holds the bootstrap handle.
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(2, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(2, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text2() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(3, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(3, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text3() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(4, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(4, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text4() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(5, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(5, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text5() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(6, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(6, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text6() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(7, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(7, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text7() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(8, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(8, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text8() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(9, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(9, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text9() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(10, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(10, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text10() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(11, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(11, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text11() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(12, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(12, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text12() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(13, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(13, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text13() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(14, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(14, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text14() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(15, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(15, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text15() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(16, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(16, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text16() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(17, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(17, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text17() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(18, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(18, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text18() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(19, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(19, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text19() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(20);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(20, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(20, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text20() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(21);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(21, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(21, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text21() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(22);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(22, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(22, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text22() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(23);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(23, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(23, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text23() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(24);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(24, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(24, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text24() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(25);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(25, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(25, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text25() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(26);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(26, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(26, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text26() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(27);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(27, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(27, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text27() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(28);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(28, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(28, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text28() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(29);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(29, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(29, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text29() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(30);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(30, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(30, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text30() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(31);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(31, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(31, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text31() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(32);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(32, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(32, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text32() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(33);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(33, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(33, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text33() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(34);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(34, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(34, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text34() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(35);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(35, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(35, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static String text35() {
		GlowRenderer.Linkage linkage = GlowRenderer.Linkage.cells.get(36);
		if (linkage == null) {
			try {
				linkage = GlowRenderer.Linkage.keep(36, GlowRenderer.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linkage = GlowRenderer.Linkage.keep(36, null, error);
			}
		}

		return (String)linkage.get();
	}

	private static final class Linkage {
		/**
		 * Holds 37 slots: 36 for the text accessors and one for the bootstrap handle.
		 */
		static final AtomicReferenceArray<GlowRenderer.Linkage> cells = new AtomicReferenceArray(37);
		/**
		 * Exactly one of value and error is meant to be read: get() returns value only while error
		 * is null.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static GlowRenderer.Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet stores only the first result for a slot, so if threads race, every
			// caller gets back the same shared Linkage.
			cells.compareAndSet(cell, null, new GlowRenderer.Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Invokes a bootstrap, requires the result to be a CallSite whose target type equals
		 * arguments[2], and wraps any non-Error failure in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite callSite)) {
					throw new ClassCastException();
				}

				if (!callSite.getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}

				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Rejects a bootstrap handle that does not take a Lookup as its first of at least
				// two parameters.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// Passing the result through an identity handle for the requested class checks its
				// type, so a wrong type fails as a ClassCastException that is then wrapped.
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException cause) {
			// Reuses a LinkageError already nested in the cause; otherwise it chooses an error by
			// the exception's type, falling back to IncompatibleClassChangeError.
			if (cause.getCause() instanceof LinkageError error) {
				return error;
			} else {
				Object error = new IncompatibleClassChangeError(cause.getMessage());
				if (cause instanceof IllegalAccessException) {
					error = new IllegalAccessError(cause.getMessage());
				}

				if (cause instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(cause.getMessage());
				}

				if (cause instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(cause.getMessage());
				}

				((LinkageError)error).initCause(cause.getCause() == null ? cause : cause.getCause());
				// The new error's cause is the inner cause when there is one, otherwise the
				// reflective exception itself.
				return (LinkageError)error;
			}
		}

		/**
		 * The erased generic cast lets any Throwable, even a checked one, escape without a throws
		 * clause; the RuntimeException return type lets callers write throw pass(e).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T)error;
		}
	}
}
