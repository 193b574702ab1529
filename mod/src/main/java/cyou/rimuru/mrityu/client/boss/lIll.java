/*
 * Runs a client-side death-wheel session kept entirely in static state. setActive(true) must come
 * first; tick() then binds the local player, keeps a DeathWheelScreen open while that player
 * should see a death screen, and sends respawn request packets on timers. render() reads key slots
 * and the cursor each frame and turns rising edges into zone selections or actions. It then draws
 * pooled quads with a GL shader into the texture obtained from the main render target. The death
 * message recorded by the BossForce hook is handed to the layout for drawing, and shader names and
 * log messages come from lazily decoded, cached constants.
 */
package cyou.rimuru.mrityu.client.boss;

import com.mojang.blaze3d.pipeline.RenderTarget;

import cyou.rimuru.mrityu.Il1lI.RespawnRequestPacket;
import cyou.rimuru.mrityu.Il1lI.MainFramebufferTexture;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.ShaderProgram;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Client side of the custom death screen: remembers the death message, keeps the
 * {@link DeathWheelScreen} screen open for the tracked player, turns key and mouse input into
 * wheel actions and draws the wheel overlay through a shader.
 */
public final class lIll {

	/**
	 * Readiness threshold in ticks: the layout's ready flag and the stop key both wait until the
	 * active counter reaches 20.
	 */
	private static final int INTERVAL_SHORT = 20;
	/**
	 * Resend period in ticks for a pending request.
	 */
	private static final int INTERVAL_LONG = 40;

	static final int SLOT_0 = 0, SLOT_1 = 1, SLOT_2 = 2, SLOT_3 = 3;

	/** Action ids carried by a zone. */
	static final int ACTION_RETRY = 0;
	static final int ACTION_TOGGLE = 1;
	static final int ACTION_APPLY = 2;
	/**
	 * performAction has no case of its own for this id; it and any unknown id take the default
	 * branch.
	 */
	static final int ACTION_STOP = 3;

	/** Polled key slots. */
	static final int KEY_0 = 0, KEY_1 = 1, KEY_2 = 2, KEY_3 = 3, KEY_4 = 4,
			KEY_5 = 5, KEY_6 = 6, KEY_7 = 7, KEY_8 = 8;
	private static final int KEY_COUNT = 9;

	/**
	 * The session only runs while this is set; tick() closes the overlay otherwise.
	 */
	private static boolean active;
	/**
	 * Bound lazily on the first tick after activation and cleared by reset(); a different client
	 * player instance ends the session.
	 */
	private static LocalPlayer player;
	/**
	 * Death message shown by the layout. reset() leaves it alone, so it survives closeOverlay;
	 * only activation and deactivate() clear it.
	 */
	private static Component savedTitle;

	/**
	 * idleTicks counts death-screen ticks since reset or stop, armedTicks counts ticks since
	 * arming, pendingTicks counts ticks since the last resend, and tickCounter throttles requests
	 * while no death screen is due.
	 */
	private static int idleTicks, armedTicks, pendingTicks, tickCounter;
	private static boolean armed, pending;
	/**
	 * Index into zones, or -1 for none. Zones are rebuilt often, so every use bounds-checks it.
	 */
	private static int selected = -1;
	/**
	 * Set by keyboard stepping so updateZones highlights the selected zone even when the cursor is
	 * elsewhere.
	 */
	private static boolean hasSelected;
	/**
	 * Starts true so that an inside flag on the first poll is not treated as an entry and does not
	 * fire the zone already under the cursor.
	 */
	private static boolean wasInside = true;
	/**
	 * reset() fills this with true, so keys held at activation only fire after being released and
	 * pressed again.
	 */
	private static final boolean[] slotHeld = new boolean[9];
	private static double cursorX = -1.0;
	private static double cursorY = -1.0;

	/**
	 * Gates both the screen handling in tick() and all of render().
	 */
	private static boolean screenEnabled = true;
	private static boolean pollEnabled = true;
	/**
	 * Once set by a shader or draw failure, render() returns early; reset() does not clear it.
	 */
	private static boolean failed;

	private static ShaderProgram shader;
	/**
	 * Created together in ensureShader right after the first successful compile.
	 */
	private static int framebuffer, vertexArray, sampler;
	private static final List<Zone> zones = new ArrayList<>();
	/**
	 * Pool reused across frames; quadCount says how many entries are filled this frame.
	 */
	private static final List<Quad> quads = new ArrayList<>();
	private static int quadCount;

	private lIll() {
	}

	/** Wires the client death hook. */
	public static void register() {
		// The hook receives a plain Object, so onClientDeath filters by type itself.
		BossForce.clientDeath = lIll::onClientDeath;
	}

	/**
	 * Remembers the death message sent for the local player. The store runs on the
	 * client thread.
	 */
	private static void onClientDeath(Object event) {
		// Anything other than a combat kill packet is ignored.
		if (!(event instanceof ClientboundPlayerCombatKillPacket death)) {
			return;
		}
		Minecraft client = Minecraft.getInstance();
		// The player-id check runs inside the deferred task, so it compares against the player
		// current on the client thread.
		client.execute(() -> {
			if (client.player != null && client.player.getId() == death.playerId()) {
				savedTitle = death.message();
			}
		});
	}

	/** Switches the controller on or off; switching it on starts from a clean state. */
	static void setActive(boolean value) {
		// Only the off-to-on transition clears state; calling setActive(true) while already active
		// keeps the selection and timers.
		if (value && !active) {
			savedTitle = null;
			reset();
		}
		active = value;
	}

	/**
	 * Clears per-session input and timer state; active, savedTitle, the cursor and the GL objects
	 * are left as they are.
	 */
	private static void reset() {
		player = null;
		idleTicks = armedTicks = pendingTicks = tickCounter = 0;
		armed = pending = false;
		selected = -1;
		hasSelected = false;
		wasInside = true;
		Arrays.fill(slotHeld, true);
	}

	/**
	 * Unlike setActive(false), which leaves state for the next tick to clean up, this clears
	 * everything at once.
	 */
	public static void deactivate() {
		active = false;
		savedTitle = null;
		reset();
	}

	/** True while the tracked player is the current client player and the world is loaded. */
	public static boolean isPlayerActive() {
		// shouldShowDeathScreen is also required, so this turns false as soon as the player no
		// longer needs a death screen.
		Minecraft client = Minecraft.getInstance();
		return active && player != null && player == client.player && client.level != null
				&& player.shouldShowDeathScreen();
	}

	public static void tick(Minecraft client) {
		// Runs every tick while inactive, but closeOverlay returns immediately once reset() has
		// nulled the player.
		if (!active || client.player == null || client.level == null) {
			closeOverlay(client);
			return;
		}
		if (player == null) {
			player = client.player;
		}
		// A different LocalPlayer instance ends the session; later ticks then only call
		// closeOverlay.
		if (player != client.player) {
			active = false; // the client player instance changed
			closeOverlay(client);
			return;
		}

		if (!player.shouldShowDeathScreen()) {
			// tickCounter starts at 0, so the first request goes out at once and then every 20
			// ticks (0, 20, 40, ...).
			if (tickCounter++ % 20 == 0) {
				sendRequest();
			}
			return;
		}

		idleTicks++;
		if (armed) {
			armedTicks++;
		}
		// After startPending, pendingTicks climbs 1..40; at 40 it resends and restarts from 0.
		if (pending && ++pendingTicks >= INTERVAL_LONG) {
			pendingTicks = 0;
			sendRequest();
		}
		if (!screenEnabled) {
			return;
		}
		// Reopened on every tick if another screen replaced it.
		if (!(client.screen instanceof DeathWheelScreen)) {
			// Falls back to the vanilla death screen's cause when the hook recorded no message.
			if (savedTitle == null && client.screen instanceof DeathScreen deathScreen) {
				savedTitle = deathScreen.causeOfDeath;
			}
			client.setScreen(new DeathWheelScreen(
					client.level.getLevelData().isHardcore(), player));
		}
		// Keeps the cursor free so the wheel can be used with the mouse.
		if (client.mouseHandler.isMouseGrabbed()) {
			client.mouseHandler.releaseMouse();
		}
	}

	private static void closeOverlay(Minecraft client) {
		// Acts only while a player is bound; once reset, repeated calls do nothing.
		if (player == null) {
			return;
		}
		reset();
		// Only the wheel screen is closed; any other open screen is left alone.
		if (client.screen instanceof DeathWheelScreen) {
			client.setScreen(null);
		}
	}

	/** Sends the request packet to the server. */
	private static void sendRequest() {
		RimuNetClient.sendToServer(new RespawnRequestPacket());
	}

	private static void refreshZones(Minecraft client) {
		zones.clear();
		// The ready flag uses armedTicks while armed, else idleTicks: armed with armedTicks 12
		// gives false, and 20 gives true.
		DeathWheelLayout.do__6(client, zones, armed,
				(armed ? armedTicks : idleTicks) >= INTERVAL_SHORT, pending);
	}

	private static void pollSlots(Minecraft client) {
		// Nothing is read while polling is disabled or the layout check fails, so no edges are
		// seen either.
		if (!pollEnabled || !DeathWheelLayout.if_(client)) {
			return;
		}
		double[] pos = new double[2];
		// The layout fills pos with x and y and returns the inside flag.
		boolean inside = DeathWheelLayout.do__2(client, pos);
		updateCursor(pos[0], pos[1], inside);

		for (int i = 0; i < slotHeld.length; i++) {
			boolean held = DeathWheelLayout.do__3(client, i);
			// Fires only on a press edge: held now and not held at the previous poll.
			if (held && !slotHeld[i]) {
				handleSlot(i, DeathWheelLayout.for_(client));
			}
			slotHeld[i] = held;
		}
	}

	/**
	 * Stores the cursor position and, on the rising edge of the flag, applies the
	 * enabled zone under the cursor.
	 */
	public static void updateCursor(double x, double y, boolean inside) {
		// The position is stored even without an entry, so the highlight in updateZones follows
		// the cursor.
		cursorX = x;
		cursorY = y;
		boolean entered = inside && !wasInside;
		wasInside = inside;
		if (!entered) {
			return; // movement alone must not move the selection
		}
		// Rebuilt first so the enabled flags reflect the current armed state and timers; with
		// overlapping zones, the first enabled one in list order wins.
		refreshZones(Minecraft.getInstance());
		for (Zone zone : zones) {
			if (zone.enabled() && zone.contains((int) x, (int) y)) {
				applyZone(zone);
				return;
			}
		}
	}

	private static void handleSlot(int slot, boolean sneaking) {
		refreshZones(Minecraft.getInstance());
		// Stops only once armed long enough.
		if (slot == KEY_4) {
			// A press before the threshold, say at armedTicks 15, is dropped rather than queued.
			if (armed && armedTicks >= INTERVAL_SHORT) {
				performAction(ACTION_STOP);
			}
			return;
		}
		// Applies the selected zone if it is still enabled.
		if (slot == KEY_1 || slot == KEY_2) {
			// The bounds check guards against a selection left over from a longer zone list.
			if (selected >= 0 && selected < zones.size() && zones.get(selected).enabled()) {
				applyZone(zones.get(selected));
			}
			return;
		}
		// Same behaviour as KEY_1 and KEY_2.
		if (slot == KEY_3) {
			if (selected >= 0 && selected < zones.size() && zones.get(selected).enabled()) {
				applyZone(zones.get(selected));
			}
			return;
		}
		// Every other slot steps the selection to the next enabled zone.
		boolean reverse = slot == KEY_5 || slot == KEY_7
				|| (slot == KEY_0 && sneaking);
		// With no zones the loop never runs and the selection stays as it was.
		int size = zones.size();
		// Tries at most size candidates, so a list with no enabled zone leaves the selection
		// unchanged after one lap.
		for (int step = 1; step <= size; step++) {
			int pick;
			if (selected < 0) { // nothing selected yet: start from the matching end
				// Forward picks 0, 1, 2, and so on; reverse picks size-1, size-2, and so on.
				pick = reverse ? size - step : step - 1;
			} else {
				// floorMod wraps both ways. With size 4 and selected 0, reverse step 1 gives 3 and
				// step 2 gives 2; forward from 3 gives 0.
				pick = Math.floorMod(selected + (reverse ? -step : step), size);
			}
			if (zones.get(pick).enabled()) {
				selected = pick;
				hasSelected = true;
				return;
			}
		}
	}

	/** Plays the click sound and runs the zone's action. */
	private static void applyZone(Zone zone) {
		// The click is played before the action runs, even when the action turns out to have no
		// effect.
		Minecraft.getInstance().getSoundManager().play(
				SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
		performAction(zone.action());
	}

	private static void performAction(int action) {
		Minecraft client = Minecraft.getInstance();
		switch (action) {
			// Retry starts a pending request and leaves the armed state untouched.
			case ACTION_RETRY -> {
				startPending();
			}
			case ACTION_TOGGLE -> {
				// In hardcore the toggle confirms at once instead of arming.
				if (client.level != null && client.level.getLevelData().isHardcore()) {
					confirmScreen(client);
				} else {
					// armedTicks restarts, so stopping waits another 20 ticks; the selection is
					// cleared because the zone list changes.
					armed = true;
					armedTicks = 0;
					selected = -1;
				}
			}
			case ACTION_APPLY -> {
				confirmScreen(client);
			}
			// Sends one request through startPending, then clears pending, so no periodic resend
			// follows. Clearing idleTicks restarts the 20-tick wait for the ready flag.
			default -> {
				startPending();
				armed = false;
				idleTicks = 0;
				pending = false;
				selected = -1;
			}
		}
	}

	/** Marks the request pending, so it is resent every INTERVAL_LONG ticks, and sends it now. */
	private static void startPending() {
		// Zeroing pendingTicks puts the next resend 40 ticks after this send.
		pending = true;
		pendingTicks = 0;
		// Releases every key binding so keys held during the wheel do not carry over.
		KeyMapping.releaseAll();
		sendRequest();
	}

	/** Runs the confirm action of the open wheel screen, or of a fresh one. */
	private static void confirmScreen(Minecraft client) {
		// Uses the open wheel screen when there is one.
		if (client.screen instanceof DeathWheelScreen open) {
			open.do_();
		} else if (client.level != null && player != null) {
			new DeathWheelScreen(client.level.getLevelData().isHardcore(), player).do_();
		}
	}

	static Quad nextQuad() {
		// The pool grows only when every pooled quad is in use. A reused quad keeps its old field
		// values, so whoever fills it must set each field it needs.
		if (quadCount == quads.size()) {
			quads.add(new Quad());
		}
		return quads.get(quadCount++);
	}

	private static void updateZones(Minecraft client) {
		// Restarting the count lets the layout refill the pool from the front this frame.
		quadCount = 0;
		refreshZones(client);
		Zone cursor = null;
		int highlighted = -1;
		// The last matching index wins. With selected 1 and the cursor over 3, zone 3 is
		// highlighted; with the cursor over 0 and selected 2, zone 2 is.
		for (int i = 0; i < zones.size(); i++) {
			Zone zone = zones.get(i);
			boolean inside = zone.contains((int) cursorX, (int) cursorY);
			if (inside) {
				cursor = zone;
			}
			if (inside || hasSelected && selected == i) {
				highlighted = i;
			}
		}
		DeathWheelLayout.do__10(client, zones, highlighted, armed, savedTitle, player);
		// 0 means no zone is under the cursor, 1 an enabled zone and 2 a disabled one.
		DeathWheelLayout.do__4(client, cursor == null ? 0 : cursor.enabled() ? 1 : 2);
	}

	public static void render() {
		Minecraft client = Minecraft.getInstance();
		if (!screenEnabled || failed || !DeathWheelLayout.do_(client) || !isPlayerActive()) {
			return;
		}
		RenderTarget vanilla = client.getMainRenderTarget();
		// Drawing happens only when the main target yields an overlay texture.
		if (MainFramebufferTexture.do_(vanilla) instanceof MainFramebufferTexture overlay) {
			try {
				// Input is read once per render call, so edge detection runs at frame rate rather
				// than tick rate.
				pollSlots(client);
				// handling a slot may have ended the session
				if (!isPlayerActive()) {
					return;
				}
				updateZones(client);
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string0(), new Object[]{e});
			}
			if (quadCount == 0) {
				return;
			}
			int fontTexture = DeathWheelLayout.do__5(client);
			// The blend functions, blend equations and scissor box are saved by hand here and put
			// back in the finally block.
			PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
			int savedSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
			int savedDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
			int savedSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
			int savedDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
			int savedEqRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
			int savedEqAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
			int[] scissor = new int[4]; // x, y, w, h
			GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, scissor);
			try {
				// Returning here still runs the finally block, so the GL state is restored.
				if (!ensureShader()) {
					return;
				}
				// The overlay texture is attached to this class's own framebuffer each frame, and
				// the viewport covers the whole target.
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
				GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
						GL11.GL_TEXTURE_2D, overlay.do__2(), 0);
				GL11.glViewport(0, 0, vanilla.width, vanilla.height);
				GL11.glDisable(GL11.GL_DEPTH_TEST);
				GL11.glDepthMask(false);
				GL11.glDisable(GL11.GL_CULL_FACE);
				GL11.glColorMask(true, true, true, true);
				GL11.glEnable(GL11.GL_BLEND);
				GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
				// Color blends with source alpha; alpha uses ONE and ONE_MINUS_SRC_ALPHA, so
				// coverage adds up across quads.
				GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
						GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
				// Each draw below is clipped to its quad's scissor box.
				GL11.glEnable(GL11.GL_SCISSOR_TEST);

				GL20.glUseProgram(shader.id);
				GL30.glBindVertexArray(vertexArray);
				GL20.glUniform1i(shader.location(string1()), 0);
				GL20.glUniform2f(shader.location(string2()),
						vanilla.width, vanilla.height);
				// Passed to the shader as the third param component: 1 when a font texture is
				// bound on unit 1, otherwise 0.
				float bound = 0.0F;
				if (fontTexture != 0) {
					GL13.glActiveTexture(GL13.GL_TEXTURE1);
					GL11.glBindTexture(GL11.GL_TEXTURE_2D, fontTexture);
					GL33.glBindSampler(1, sampler);
					GL20.glUniform1i(shader.location(string3()), 1);
					bound = 1.0F;
				}
				// Switching back to unit 0 makes the per-quad glBindTexture below target unit 0.
				GL13.glActiveTexture(GL13.GL_TEXTURE0);
				GL33.glBindSampler(0, sampler);
				int uBounds = shader.location(string4());
				int uParams = shader.location(string5());
				int uTint = shader.location(string6());
				int uFill = shader.location(string7());
				for (int i = 0; i < quadCount; i++) {
					Quad q = quads.get(i);
					// The x edges may come in either order, and pad widens the right side. With
					// left 30.4, right 10.2 and pad 2, the box spans 10 to 33 before clamping to
					// the width.
					float rx = Math.min(q.left, q.right);
					float ry = Math.max(q.left, q.right) + q.pad;
					int left = Math.max(0, Mth.floor(rx));
					int right = Math.min(vanilla.width, Mth.ceil(ry));
					// Top and bottom are not swapped, so a quad with top below bottom is skipped
					// as clipped.
					int top = Math.max(0, Mth.floor(q.top));
					int bottom = Math.min(vanilla.height, Mth.ceil(q.bottom));
					if (right <= left || bottom <= top) {
						continue; // fully clipped
					}
					// GL scissor y counts from the bottom. With height 480, top 100 and bottom
					// 150, this gives y 330 and height 50.
					GL11.glScissor(left, vanilla.height - bottom, right - left, bottom - top);
					// The shader receives the raw, unclamped edges; only the scissor uses the
					// clamped box.
					GL20.glUniform4f(uBounds, q.left, q.right, q.top, q.bottom);
					GL20.glUniform4f(uParams, q.pad, q.textured, bound, 0.0F);
					// Solid quads put fill into the tint uniform and border into the fill uniform.
					// Textured quads bind their texture on unit 0 and use the float tint.
					if (q.textured == 0) {
						setColor(uTint, q.fill);
						setColor(uFill, q.border);
					} else {
						GL11.glBindTexture(GL11.GL_TEXTURE_2D, q.textureId);
						GL20.glUniform4f(uTint, q.tintR, q.tintG, q.tintB, q.tintA);
						setColor(uFill, q.fill);
					}
					// Three vertices per quad with no vertex buffer set up here; the scissor
					// limits the pixels to the quad's box.
					GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
				}
			} catch (RuntimeException e) {
				// Drawing stays off from here on, because nothing clears failed.
				failed = true;
				MrityuDemo.LOGGER.error(string8(), new Object[]{e.getMessage()});
			} finally {
				// Restore the caller's scissor box and blend state.
				GL11.glScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
				GL20.glBlendEquationSeparate(savedEqRgb, savedEqAlpha);
				GL14.glBlendFuncSeparate(savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha);
				state.restore();
			}
		}
	}

	/**
	 * Converts ARGB to RGBA floats; >>> keeps alpha non-negative. For example, 0x80FF0000 gives 1,
	 * 0, 0 and 128/255, about 0.502.
	 */
	private static void setColor(int location, int argb) {
		GL20.glUniform4f(location,
				(argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F,
				(argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
	}

	private static boolean ensureShader() {
		// Compiles only once. The GL objects are created only after the compile succeeds.
		if (shader == null) {
			try {
				shader = ShaderProgram.compile(string9(),
						ShaderProgram.readSource(string10()));
			} catch (IOException | RuntimeException e) {
				failed = true;
				MrityuDemo.LOGGER.error(string11(), new Object[]{e.getMessage()});
				return false;
			}
			framebuffer = GL30.glGenFramebuffers();
			vertexArray = GL30.glGenVertexArrays();
			sampler = GL33.glGenSamplers();
			// Nearest filtering with clamped edges; the same sampler serves units 0 and 1.
			GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
			GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
			GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		}
		return true;
	}

	record Zone(int x, int y, int w, int h, Component text, boolean enabled, int action) {
		boolean contains(double mx, double my) {
			// The box is half-open: with x 10 and w 20, x from 10 up to but not including 30 is
			// inside.
			return mx >= x && my >= y && mx < x + w && my < y + h;
		}
	}

	/** One queued overlay quad. */
	static final class Quad {
		float left, right;   // the two x edges
		/**
		 * pad widens the right edge when clipping and is passed as the first param component.
		 */
		float pad, top, bottom;
		int textured; // 0 = solid colors, otherwise the bound texture is used
		/**
		 * The tint floats are used only for textured quads.
		 */
		float tintR, tintG;
		float tintB, tintA;
		int fill;
		/**
		 * Used only for solid quads, where it goes to the fill uniform.
		 */
		int border;
		int textureId;
	}

	// Bootstrap that decodes this class's stored constants.
	private static Object O(MethodHandles.Lookup caller, String name, Class<?> type, String stored) {
		// The seed mixes the hash of the caller class name with the hash of the constant name,
		// then XORs in a fixed value.
		int k = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xca5d7be0;
		char[] c = stored.toCharArray();
		// Each char is XORed with the high bits of the next step of a linear congruential
		// sequence.
		for (int i = 0; i < c.length; i++) { k = k * 1103515245 + 12345; c[i] ^= k >>> 16; }
		// A long is built from the first four chars at 16 bits each, an int from the first two;
		// any other type yields an interned string.
		return type == long.class ? (Object) ((long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3])
				: type == int.class ? (Object) (c[0] << 16 | c[1])
				: new String(c).intern();
	}

	private static final class Linkage {
		/**
		 * Thirteen slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 12 hold the
		 * string constants.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
		static Linkage keep(int slot, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result when threads race, and every caller gets
			// that same cell.
			cells.compareAndSet(slot, null, new Linkage(value, error));
			return cells.get(slot);
		}
		/**
		 * A cached failure is rethrown on every call instead of retrying the lookup.
		 */
		Object get() { if (error != null) { throw error; } return value; }
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object made = bsm.invokeWithArguments(args);
				if (!(made instanceof CallSite)) { throw new ClassCastException(); }
				if (!((CallSite) made).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
				return made;
			} catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
		}
		static Object constant(MethodHandle bsm, Object... args) {
			try {
				// Rejects a bootstrap that does not take a Lookup first and at least two
				// parameters.
				if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
				// args[2] is the requested type, so identity(...).invoke casts the bootstrap
				// result to it.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
		}
		static LinkageError failure(ReflectiveOperationException e) {
			// Turns a reflective exception into the matching LinkageError and unwraps the cause
			// when there is one.
			if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
			LinkageError le = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) { le = new IllegalAccessError(e.getMessage()); }
			if (e instanceof NoSuchMethodException) { le = new NoSuchMethodError(e.getMessage()); }
			if (e instanceof NoSuchFieldException) { le = new NoSuchFieldError(e.getMessage()); }
			le.initCause(e.getCause() == null ? e : e.getCause());
			return le;
		}
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
	}
	private static String string0() {
		// Slot 0, filled on first use; the warning logged when input or layout handling throws.
		Linkage cell = Linkage.cells.get(0);
		if (cell == null) {
		try {
			cell = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(0, null, error);
		}
		}
		return (String) cell.get();
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1; a reflective failure is cached as a LinkageError, so every later call throws it.
		Linkage cell = Linkage.cells.get(1);
		if (cell == null) {
		try {
			cell = Linkage.keep(1, MethodHandles.lookup().findStatic(lIll.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException e) {
			cell = Linkage.keep(1, null, Linkage.failure(e));
		} catch (LinkageError error) {
			cell = Linkage.keep(1, null, error);
		}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		// Matches O's parameter list: Lookup, String, Class and String, returning Object.
		Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class, String.class };
		return MethodType.methodType(Object.class, args);
	}

	private static String string1() {
		// Slot 2; the uniform that receives texture unit 0.
		Linkage cell = Linkage.cells.get(2);
		if (cell == null) {
		try {
			cell = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(2, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string2() {
		// Slot 3; the uniform that receives the target's width and height.
		Linkage cell = Linkage.cells.get(3);
		if (cell == null) {
		try {
			cell = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(3, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string3() {
		// Slot 4; the uniform pointed at the font texture on unit 1.
		Linkage cell = Linkage.cells.get(4);
		if (cell == null) {
		try {
			cell = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(4, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string4() {
		// Slot 5; the per-quad bounds uniform.
		Linkage cell = Linkage.cells.get(5);
		if (cell == null) {
		try {
			cell = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(5, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string5() {
		// Slot 6; the per-quad params uniform.
		Linkage cell = Linkage.cells.get(6);
		if (cell == null) {
		try {
			cell = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(6, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string6() {
		// Slot 7; the tint uniform.
		Linkage cell = Linkage.cells.get(7);
		if (cell == null) {
		try {
			cell = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(7, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string7() {
		// Slot 8; the fill uniform.
		Linkage cell = Linkage.cells.get(8);
		if (cell == null) {
		try {
			cell = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(8, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string8() {
		// Slot 9; the error logged when a draw throws.
		Linkage cell = Linkage.cells.get(9);
		if (cell == null) {
		try {
			cell = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(9, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string9() {
		// Slot 10; the program name passed to ShaderProgram.compile.
		Linkage cell = Linkage.cells.get(10);
		if (cell == null) {
		try {
			cell = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(10, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string10() {
		// Slot 11; the argument passed to ShaderProgram.readSource.
		Linkage cell = Linkage.cells.get(11);
		if (cell == null) {
		try {
			cell = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(11, null, error);
		}
		}
		return (String) cell.get();
	}

	private static String string11() {
		// Slot 12; the error logged when shader compilation fails.
		Linkage cell = Linkage.cells.get(12);
		if (cell == null) {
		try {
			cell = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
		} catch (LinkageError error) {
			cell = Linkage.keep(12, null, error);
		}
		}
		return (String) cell.get();
	}
}
