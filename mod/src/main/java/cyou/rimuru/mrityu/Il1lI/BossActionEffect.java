/*
 * Turns one synced boss action into client-side sound, camera, shader and HUD cues. The
 * constructor reads the packet's int payload into positions, durations, target ids or watched ids,
 * depending on the action kind. The per-tick method fires cues when the tick equals fixed offsets,
 * and the frame hooks turn the same fields into post-pass uniforms, screen-effect values and HUD
 * text. The char_ kind runs seven 20-tick waves and a final blast at tick 168 from a light it
 * places lazily behind the boss. Its timing helpers share the tick marks 24, 164, 168 and 188.
 * Constant strings come from a 32-slot cache that links each value on first use and keeps it.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import cyou.rimuru.rimulib.client.text.HudType;
import cyou.rimuru.rimulib.terrain.TimeTurn;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

/** Client-side boss action effect: sounds, screen effects, post passes and HUD for one synced action. */
public final class BossActionEffect extends ClientEffect {

	/**
	 * Payload coordinates arrive as ints in eighths of a block, and readVec divides by this. For
	 * example, 80 becomes 10.0 and -4 becomes -0.5.
	 */
	private static final double COORD_SCALE = 8.0;

	/**
	 * Reads the payload once into final fields, picking the layout from the action kind. The tier
	 * falls back to 1 when ClientBossList.do__3 returns null for the boss.
	 */
	BossActionEffect(BossActionPacket sync) {
		super(sync);
		this.kind = (cyou.rimuru.mrityu.boss.BossActionKind) this.do_;
		this.data = sync.do__8();
		cyou.rimuru.mrityu.boss.II1l b = ClientBossList.do__3(Minecraft.getInstance(), sync.if_());
		this.tier = b != null ? b.getTier() : 1;
		// Both positions default to this.do__3, so kinds without coordinates still hold non-null
		// positions for the render hooks.
		Vec3 a = this.do__3;
		Vec3 bb = this.do__3;
		// The locals start at zero, and the target id at -1. Fields that a kind doesn't use stay
		// inert and never match a player id by accident.
		int du = 0;
		int st = 0;
		int tgt = -1;
		int iv = 0;
		int pl = 0;
		int pr = 0;
		switch (this.kind) {
			case new_ -> {
				// new_ layout: indices 0–2 are the spawn point and 3–5 the target point, each
				// scaled down by COORD_SCALE.
				a = readVec(0);
				bb = readVec(3);
			}
			case try_ -> {
				du = dataAt(0);
				st = dataAt(1);
				// try_ layout: duration, step count, then any number of target ids. The set drops
				// duplicate ids.
				for (int i = 2; i < this.data.length; i++) {
					this.targetIds.add(this.data[i]);
				}
			}
			case byte_ -> {
				tgt = dataAt(0);
				iv = dataAt(1);
			}
			case char_ -> {
				pl = dataAt(0);
				pr = dataAt(1);
				du = dataAt(2);
				st = dataAt(3);
			}
			default -> {
			}
		}
		// For else_, data[0] is a count clamped to the ids actually present after it, and never
		// above 64. For example, a count of 10 with a five-int payload gives n = 4, so data[i + 1]
		// stays in bounds.
		int n = this.kind == cyou.rimuru.mrityu.boss.BossActionKind.else_ ? Mth.clamp(dataAt(0), 0, Math.min(64, this.data.length - 1)) : 0;
		this.watchIds = new int[n];
		for (int i = 0; i < n; i++) this.watchIds[i] = this.data[i + 1];
		this.watchPos = new Vec3[n];
		this.leftIdx = pl;
		this.rightIdx = pr;
		this.spawnPos = a;
		this.targetPos = bb;
		this.durationTicks = du;
		this.stepCount = st;
		this.targetId = tgt;
		this.interval = iv;
		// Each else_ effect becomes the static current one. It also reports itself through
		// BossSyncPackets with at most the first 12 watched ids.
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.else_) {
			current = this;
			BossSyncPackets.sendBossState(74, if_(), this.do__4, Arrays.copyOf(this.watchIds, Math.min(12, this.watchIds.length)));
		}
	}

	private final cyou.rimuru.mrityu.boss.BossActionKind kind;
	private final int[] data;
	private final int tier;

	/**
	 * Reads past the end return 0 instead of throwing, so a short payload just leaves later fields
	 * at zero.
	 */
	private int dataAt(int i) {
		return i < this.data.length ? this.data[i] : 0;
	}

	/**
	 * Three consecutive payload ints become one world position in blocks.
	 */
	private Vec3 readVec(int at) {
		return new Vec3(
				dataAt(at) / COORD_SCALE,
				dataAt(at + 1) / COORD_SCALE,
				dataAt(at + 2) / COORD_SCALE);
	}

	private final Vec3 spawnPos;
	private final Vec3 targetPos;
	private final int durationTicks;
	private final int stepCount;
	/**
	 * Ids of players caught by a try_ action. Only these players get the time-turn effect.
	 */
	private final Set<Integer> targetIds = new HashSet<>();
	/**
	 * Looping sound started by try_ at tick 6 or char_ at tick 24. It is stopped either in the
	 * tick method or in do__8, and nulled so it is stopped only once.
	 */
	private SoundInstance loopSound;

	private final int targetId;
	private final int interval;
	private final int[] watchIds;
	/**
	 * Snapshot of each watched entity's position taken at tick 12. An entry is null when that
	 * entity wasn't loaded on the client then.
	 */
	private final Vec3[] watchPos;
	private final int leftIdx;
	private final int rightIdx;

	/**
	 * Set by each else_ constructor, so it refers to the most recently created else_ effect.
	 */
	private static BossActionEffect current;
	/**
	 * Five labels for the char_ HUD, indexed by leftIdx and rightIdx after clamping both to 0–4.
	 */
	private static final String[] LABELS = {text0(), text1(), text2(), text3(), text4()};

	@Override
	protected int do__3() {
		return switch (this.kind) {
			case new_ -> 30;
			case try_ -> 6 + this.stepCount + 8 + 30;
			case byte_ -> this.interval + 20;
			case char_ -> 218;
			case else_ -> 130;
			default -> 22;
		};
	}

	@Override
	public Vec3 do__5() {
		// Only new_ reports its target point as its position. Every other kind uses this.do__3.
		return this.kind == cyou.rimuru.mrityu.boss.BossActionKind.new_ ? this.targetPos : this.do__3;
	}

	@Override
	public double do__7() {
		return 1200.0;
	}

	private boolean isTarget(Minecraft mc) {
		// False without a local player, so spectating clients with no player never take the target
		// branches.
		return mc.player != null && mc.player.getId() == this.targetId;
	}

	private boolean isWatched(Minecraft mc) {
		if (mc.player == null) return false;
		for (int id : this.watchIds) if (id == mc.player.getId()) return true;
		return false;
	}

	private void playAt(SoundEvent sound, Vec3 pos, float volume, float pitch) {
		// World-positioned, non-looping hostile sound with linear distance falloff, heard from the
		// given position.
		Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), SoundSource.HOSTILE, volume, pitch, SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.LINEAR, pos.x, pos.y, pos.z, false));
	}

	private static SoundInstance playUi(SoundEvent sound, float volume) {
		// Non-positional sound at pitch 1.0, passed through SoundApi.effects. The instance is
		// returned so callers can stop a looping one later.
		SoundInstance s = SoundApi.effects(SimpleSoundInstance.forUI(sound, 1.0F, volume));
		Minecraft.getInstance().getSoundManager().play(s);
		return s;
	}

	@Override
	protected void do__6(Minecraft mc, ClientLevel level, int tick) {
		switch (this.kind) {
			case new_ -> {
				if (tick == 0) {
					// The launch sound plays 8 blocks above the spawn point. The impact follows at
					// tick 8 above the target, together with EffectList.do__9 at the target.
					playAt(lIlII.SOUND_12, this.spawnPos.add(0, 8, 0), 6.0F, 1.0F);
				}
				if (tick == 8) {
					playAt(lIlII.SOUND_13, this.targetPos.add(0, 8, 0), 8.0F, 1.0F);
					EffectList.do__9(this.targetPos, 0.5F, 50.0);
				}
			}
			case try_ -> {
				// Whether the local player is one of the caught ids. This decides the HUD flag and
				// whether PlayerTimeTurn runs.
				boolean mine = mc.player != null && this.targetIds.contains(mc.player.getId());
				if (tick == 0) {
					// Durations are converted from ticks to seconds, so 60 ticks becomes 3.0.
					cyou.rimuru.mrityu.client.boss.CustomHudState.do__3(this.durationTicks / 20.0, 6, this.stepCount, mine);
					if (mine) cyou.rimuru.mrityu.client.boss.PlayerTimeTurn.do__4(this.durationTicks / 20.0, this.stepCount / 20.0, 0.3);
					playUi(lIlII.SOUND_14, 0.9F);
				}
				if (tick == 6) {
					// The loop starts at tick 6, when the step window opens.
					this.loopSound = playUi(lIlII.SOUND_15, 0.8F);
				}
				// The step window runs from tick 6 for stepCount ticks. With stepCount 40, this
				// cue fires at tick 45 and the loop stops at tick 47.
				if (tick == 6 + this.stepCount - 1) {
					playUi(lIlII.SOUND_16, 1.0F);
				}
				if (tick == 6 + this.stepCount + 1 && this.loopSound != null) {
					mc.getSoundManager().stop(this.loopSound);
					this.loopSound = null;
				}
			}
			case byte_ -> {
				if (tick == 0) {
					// The targeted player gets KeyScramble, fed from payload indices 1–5, with
					// index 5 read in thousandths, and hears the cue as a UI sound. Other clients
					// hear it at the target entity, if that entity is loaded.
					if (isTarget(mc)) {
						cyou.rimuru.mrityu.client.boss.KeyScramble.do_(this.interval, this.dataAt(2) == 0, this.dataAt(3), this.dataAt(4), this.dataAt(5) / 1000.0);
						playUi(lIlII.SOUND_28, 1.0F);
					} else if ((Object) level.getEntity(this.targetId) instanceof Entity entity) {
						playAt(lIlII.SOUND_28, entity.position(), 2.0F, 1.0F);
					}
				}
				if (tick == this.interval && isTarget(mc)) {
					playUi(lIlII.SOUND_29, 1.0F);
				}
				// && binds tighter than ||, so this fires at tick 14, or at tick 10 when
				// KeyScramble.if__3() is true.
				if (isTarget(mc) && (tick == 14 || tick == 10 && cyou.rimuru.mrityu.client.boss.KeyScramble.if__3())) {
					LocalSoundCue.do_(text5(), 1.0F, 1.0F);
				}
				// The same pattern mirrored near the end of the interval: tick interval-2, or
				// interval-6 when KeyScramble.if__3() holds. An interval of 40 gives ticks 38 or
				// 34.
				if (isTarget(mc) && (tick == this.interval - 2 || tick == this.interval - 6 && cyou.rimuru.mrityu.client.boss.KeyScramble.if__3())) {
					LocalSoundCue.do_(text6(), 1.0F, 1.0F);
				}
			}
			case char_ -> {
				// The HUD flag is reasserted on every tick until 188. do__8 clears it if the
				// effect ends first.
				if (tick < 188) {
					cyou.rimuru.mrityu.client.boss.CustomHudState.do__5(true);
				}
				// Must run before checkBeats, which does nothing while lightPos is still null.
				ensureLight(mc);
				checkBeats(tick);
				if (tick == 0) {
					playUi(lIlII.SOUND_17, 1.0F);
				}
				// One sound per wave at ticks 24, 44, …, 144, alternating between two sounds for
				// even and odd waves.
				for (int n = 0; n < 7; n++) {
					if (tick == Math.round(waveStart(n))) playUi(n % 2 == 0 ? lIlII.SOUND_18 : lIlII.SOUND_19, 1.0F);
				}
				// At tick 24, and only if the action has steps, other effects are cleared, the
				// client time turn starts, and non-spectators get PlayerTimeTurn.
				if (tick == 24 && this.stepCount > 0) {
					boolean feels = mc.player != null && !mc.player.isSpectator();
					// The predicate is false only for this effect, so this effect is excluded from
					// the clearing.
					EffectList.do__4(ii -> ii != this);
					TimeTurn.turnClient();
					cyou.rimuru.mrityu.client.boss.CustomHudState.do__4(this.durationTicks / 20.0, 0, this.stepCount, feels, false);
					if (feels) cyou.rimuru.mrityu.client.boss.PlayerTimeTurn.do__4(this.durationTicks / 20.0, this.stepCount / 20.0, 0.3);
					this.loopSound = playUi(lIlII.SOUND_20, 1.0F);
				}
				// The interpolator updates on every tick of the window (24, 24 + stepCount] for a
				// non-spectating player. On any other tick it is reset, so it never carries state
				// outside the window.
				if (this.stepCount > 0 && tick > 24 && tick <= 24 + this.stepCount && mc.player != null && !mc.player.isSpectator()) {
					cyou.rimuru.mrityu.client.boss.PlayerInterpolator.update(mc.player);
				} else {
					cyou.rimuru.mrityu.client.boss.PlayerInterpolator.reset();
				}
				// waveStart(7) is tick 164, the eighth mark that pulseSum and afterglow also
				// count.
				if (tick == Math.round(waveStart(7))) {
					playUi(lIlII.SOUND_21, 1.0F);
				}
				// Tick 168 is the final blast, the same start that tailGlow, fillBursts and
				// checkBeats use.
				if (tick == 168) {
					playUi(lIlII.SOUND_22, 1.0F);
					EffectList.do__9(focusPoint(level), 1.0F, 120.0);
				}
			}
			case else_ -> {
				boolean watched = isWatched(mc);
				if (tick == 0) {
					if (watched) {
						cyou.rimuru.mrityu.client.boss.WatchedMoment.do_(12);
						playUi(lIlII.SOUND_36, 1.0F);
					}
					// Other clients' watched entities are ordered nearest first to the local
					// player. Only the six closest get a positional sound, which caps the cost for
					// large groups.
					List<Entity> order = new ArrayList<>();
					for (int id : this.watchIds) {
						if ((Object) level.getEntity(id) instanceof Entity e && (mc.player == null || id != mc.player.getId())) {
							order.add(e);
						}
					}
					if (mc.player != null) {
						order.sort((a, b) -> Double.compare(a.distanceToSqr(mc.player), b.distanceToSqr(mc.player)));
					}
					for (int i = 0; i < Math.min(6, order.size()); i++) {
						playAt(lIlII.SOUND_36, order.get(i).position(), 3.0F, 1.0F);
					}
				}
				if (tick == 12) {
					// Freezes where each watched entity stood at tick 12. Before this tick the
					// post pass follows live positions, and after it uses these snapshots.
					for (int i = 0; i < this.watchIds.length; i++) {
						this.watchPos[i] = (Object) level.getEntity(this.watchIds[i]) instanceof Entity e ? e.position() : null;
					}
					if (watched) {
						cyou.rimuru.mrityu.client.boss.WatchedMoment.if_(80);
					}
				}
				// At tick 92 the watched moment ends, and each snapped position gets a sound and
				// EffectList.do__9. Null snapshots are skipped.
				if (tick == 92) {
					if (watched) cyou.rimuru.mrityu.client.boss.WatchedMoment.do__2();
					for (Vec3 p : this.watchPos) {
						if (p != null) {
							playAt(lIlII.SOUND_38, p, 8.0F, 1.0F);
							EffectList.do__9(p, 0.8F, 40.0);
						}
					}
				}
			}
			case case_ -> {
				if (tick == 0) {
					// The sound plays at the same point the case_ post pass marks.
					Vec3 focus = targetFocus(level);
					playAt(lIlII.SOUND_27, focus, 7.0F, 1.0F);
				}
			}
			case class_ -> {
				if (tick == 0) {
					playUi(lIlII.SOUND_23, 1.0F);
				}
			}
			default -> {
			}
		}
	}

	private Vec3 focusPoint(ClientLevel level) {
		// Uses the boss's drop position at DROP_OFFSET, raised 4 blocks. If the level or boss is
		// missing, it uses this.do__3 raised 9 blocks.
		cyou.rimuru.mrityu.boss.II1l b = level == null ? null : do__18(level);
		return b != null ? b.getDropPosition(cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET).add(0, 4, 0) : this.do__3.add(0, 9, 0);
	}

	private Vec3 targetFocus(ClientLevel level) {
		// Without a boss, ALT_OFFSET is added to this.do__3. With one, the marker point from
		// BossMarkerPoints is used, or ALT_OFFSET if that returns null.
		cyou.rimuru.mrityu.boss.II1l b = level == null ? null : do__18(level);
		if (b == null) return this.do__3.add(cyou.rimuru.mrityu.boss.II1l.ALT_OFFSET);
		Vec3 at = cyou.rimuru.mrityu.client.boss.BossMarkerPoints.do__5(if_(), cyou.rimuru.mrityu.boss.rig.SkeletonPoints.IIII.int_);
		return b.getDropPosition(at != null ? at : cyou.rimuru.mrityu.boss.II1l.ALT_OFFSET);
	}

	@Override
	protected void do__8() {
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.char_) {
			cyou.rimuru.mrityu.client.boss.CustomHudState.do__5(false);
			cyou.rimuru.mrityu.client.boss.PlayerInterpolator.reset();
		}
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.else_) {
			cyou.rimuru.mrityu.client.boss.WatchedMoment.do__2();
		}
		if (this.loopSound != null) {
			Minecraft.getInstance().getSoundManager().stop(this.loopSound);
			this.loopSound = null;
		}
	}

	@Override
	public void do__9(EffectFrame ctx, List<PostPass> out) {
		float t = do__22(ctx);
		Minecraft mc = ctx.do__2();
		// pts holds 16 vec4 slots, each a converted position plus a radius. params.x carries the
		// effect time t.
		float[] pts = new float[64];
		float[] params = {t, 0, 0, 0};
		int pass;
		switch (this.kind) {
			case new_ -> {
				pass = 20;
				writeVec(pts, 0, ctx.do_(this.spawnPos), 24.0F);
				writeVec(pts, 1, ctx.do_(this.targetPos), 24.0F);
				params[1] = 8;
				params[2] = 20;
			}
			case byte_ -> {
				// byte_ is drawn only for onlookers, and only while the target entity is loaded.
				// It sits at 60% of the entity's height, with that height as the radius.
				if (!isTarget(mc) && mc.level != null && (Object) mc.level.getEntity(this.targetId) instanceof Entity e) {
					pass = 22;
					Vec3 c = e.getPosition(ctx.do__3()).add(0, e.getBbHeight() * 0.6, 0);
					writeVec(pts, 0, ctx.do_(c), e.getBbHeight());
					params[1] = this.interval;
				} else return;
			}
			case char_ -> {
				buildPasses(ctx, t, out);
				return;
			}
			case else_ -> {
				pass = 24;
				// Watched ids can number up to 64, but only 16 fit in pts. Entities beyond the
				// 16th are not drawn.
				int n = Math.min(this.watchIds.length, pts.length / 4);
				for (int i = 0; i < n; i++) {
					Vec3 p = this.watchPos[i];
					// Before tick 12 the pass tracks the entity's live interpolated position.
					// Slots with no position stay at zero.
					if (t < 12 && mc.level != null && (Object) mc.level.getEntity(this.watchIds[i]) instanceof Entity e) {
						p = e.getPosition(ctx.do__3());
					}
					if (p != null) {
						writeVec(pts, i, ctx.do_(p), 4.5F);
					}
				}
				params[1] = 12;
				params[2] = 92;
				params[3] = n;
			}
			case case_ -> {
				pass = 21;
				writeVec(pts, 0, ctx.do_(targetFocus(mc.level)), 0.0F);
				params[1] = 7;
				params[2] = 16;
			}
			default -> {
				return;
			}
		}
		// Copied into final locals because the lambda below runs later, when the pass is drawn.
		// pts and params are captured by reference.
		float timeSec = t / 20.0F;
		float str = this.if__2;
		float ty = pass;
		float tf = this.tier;
		// Every pass built here sets the same five uniforms, and the last two are zeroed.
		out.add(new PostPass(text7(), u -> {
			u.vec4s(text8(), pts);
			u.f4(text9(), timeSec, str, ty, tf);
			u.f4(text10(), params[0], params[1], params[2], params[3]);
			u.f4(text11(), 0, 0, 0, 0);
			u.f4(text12(), 0, 0, 0, 0);
		}));
	}

	@Override
	public void do__10(EffectFrame ctx, ScreenFx fx) {
		float t = do__22(ctx);
		Vec3 eye = ctx.do__4();
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.else_) {
			if (isWatched(ctx.do__2()) && cyou.rimuru.mrityu.client.boss.WatchedMoment.if__3()) {
				fx.freeze = 1.0F;
			}
			// For 0.6 s (12 ticks) after tick 92, aberration and shake decay exponentially.
			float pt = (t - 92) / 20.0F;
			if (pt >= 0 && pt < 0.6F) {
				float vis = 0;
				for (Vec3 p : this.watchPos) {
					// vis is the closeness to the nearest snapshot, reaching 0 at 40 blocks. At 10
					// blocks, vis is 0.75, so at pt = 0 the aberration is 0.6.
					if (p != null) vis = Math.max(vis, (float) Mth.clamp(1.0 - eye.distanceTo(p) / 40.0, 0, 1));
				}
				fx.aberration = Math.max(fx.aberration, (float) Math.exp(-pt * 7.0) * 0.8F * vis);
				fx.shake = Math.max(fx.shake, (float) Math.exp(-pt * 5.0) * 0.5F * vis);
			}
		}
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.char_) {
			// Bloom combines the do__23 envelope, the wave afterglow and the final tail.
			float envA = do__23(t, 0, 6, 188, 208);
			float end = tailGlow(t);
			fx.bloom = Math.max(fx.bloom, 0.45F * envA + 0.6F * afterglow(t) + 0.8F * end);
			fx.bloomRadius = Math.max(fx.bloomRadius, 1.3F);
			fx.priority = Math.max(fx.priority, 1.0F);
			// The tail decays as exp(-age/6), so the flash stays above 0.02 for about 23 ticks
			// after tick 168.
			if (end > 0.02F) {
				fx.addFlash(0xF2F5FF, 0.5F * end);
			}
		}
		if (this.kind == cyou.rimuru.mrityu.boss.BossActionKind.new_) {
			// Closeness to the impact point, reaching 0 at 60 blocks. The pulse lasts 0.4 s (8
			// ticks) from tick 8.
			float dist = (float) Mth.clamp(1.0 - eye.distanceTo(this.targetPos) / 60.0, 0, 1);
			float pt = (t - 8) / 20.0F;
			if (pt >= 0 && pt < 0.4F) {
				fx.aberration = Math.max(fx.aberration, (float) Math.exp(-pt * 8.0) * 0.7F * dist);
				fx.shake = Math.max(fx.shake, (float) Math.exp(-pt * 6.0) * 0.4F * dist);
			}
		}
	}

	@Override
	public void do__11(GuiGraphicsExtractor g, EffectFrame ctx) {
		// The HUD is drawn only for char_.
		if (this.kind != cyou.rimuru.mrityu.boss.BossActionKind.char_) return;
		float t = do__22(ctx);
		GlowRenderer.addImpact((t - 2) / 20.0F, 0.15F, 0.8F, 0.5F);
		// c is the HUD opacity from do__23. Nearly invisible frames return early and draw no text.
		float c = do__23(t, 2, 10, 178, 198);
		if (c <= 0.02F) return;
		Font font = ctx.do__2().font;
		int sw = g.guiWidth();
		int sh = g.guiHeight();
		// The title is centred horizontally and placed 62% down the screen, rounded to whole
		// pixels to keep the text sharp.
		float cx = Math.round(sw / 2.0F);
		float cy = Math.round(sh * 0.62F);
		float ts = 2.04F;
		float capH = HudType.Face.DISPLAY.cap * ts;
		float halfW = HudType.width(g, HudType.Face.DISPLAY, text13(), ts, ts * 0.6F) / 2.0F;
		cyou.rimuru.mrityu.client.boss.I1Il.drawText(g, font, text14(), cx, cy, 3.0F, 0xFFFAF0, 0xFFF0B8, 0x0B0C10, (int) (c * 255));
		GlowRenderer.addRect(g, cx - halfW, cy - capH / 2, halfW * 2, capH, 0xFFE3A0, 0.2F * c);
		// end is proportional to time: t = 40 gives -0.375.
		float end = -(t / 20.0F) * 3.75F / 10.0F;
		// over runs from 1 at tick 2 down to 0 at tick 168. At t = 85 it is 0.5.
		float over = 1.0F - Mth.clamp((t - 2) / 166.0F, 0, 1);
		// The two dots sit 22 pixels beyond each side of the title's measured half width.
		float off = Math.round(halfW + 10.0F + 12.0F);
		cyou.rimuru.mrityu.client.boss.Illl.drawDot(g, cx - off, cy, 10.0F, end, over, 0, 0, c);
		cyou.rimuru.mrityu.client.boss.Illl.drawDot(g, cx + off, cy, 10.0F, end, over, 0, 0, c);
		String left = text15() + LABELS[Mth.clamp(this.leftIdx, 0, 4)];
		String right = text16() + LABELS[Mth.clamp(this.rightIdx, 0, 4)];
		float gap = 16.0F;
		float lw = HudType.width(g, HudType.Face.LABEL, left, 0.85F, 0.8F);
		float rw = HudType.width(g, HudType.Face.LABEL, right, 0.85F, 0.8F);
		// The label pair, including the gap, is centred on cx. Its left edge is cx minus half the
		// total width.
		float sx = Math.round(cx - (lw + gap + rw) / 2.0F);
		float labelCy = Math.round(cy + capH / 2 + 16.0F);
		cyou.rimuru.mrityu.client.boss.Illl.drawText(g, HudType.Face.LABEL, left, sx, labelCy, 0.0F, 0.85F, 0.8F, 0xF0C860, c * 0.95F);
		cyou.rimuru.mrityu.client.boss.Illl.drawText(g, HudType.Face.LABEL, right, Math.round(sx + lw + gap), labelCy, 0.0F, 0.85F, 0.8F, 0xF0C860, c * 0.95F);
		// Two triangles sit ±2.5 px from the middle of the gap. Each is drawn as a dark size-7
		// shape under a size-5 coloured one, which gives it an outline.
		float tri = Math.round(sx + lw + gap / 2.0F);
		float inkCy = Math.round(labelCy - HudType.Face.LABEL.cap * 0.85F / 2.0F);
		HudType.tri(g, tri - 2.5F, inkCy, 7.0F, 2, cyou.rimuru.mrityu.client.boss.Illl.withAlpha(0x0B0C10, c));
		HudType.tri(g, tri + 2.5F, inkCy, 7.0F, 2, cyou.rimuru.mrityu.client.boss.Illl.withAlpha(0x0B0C10, c));
		HudType.tri(g, tri - 2.5F, inkCy, 5.0F, 2, cyou.rimuru.mrityu.client.boss.Illl.withAlpha(0xF0C860, c * 0.95F));
		HudType.tri(g, tri + 2.5F, inkCy, 5.0F, 2, cyou.rimuru.mrityu.client.boss.Illl.withAlpha(0xF0C860, c * 0.95F));
	}

	/**
	 * Light placement: 500 blocks absolute height, 700 blocks horizontally past the focus, tilted
	 * 45° downward.
	 */
	private static final double LIGHT_HEIGHT = 500.0;
	private static final double LIGHT_DIST = 700.0;
	private static final float LIGHT_RANGE = 400.0F;
	private static final double LIGHT_ANGLE = Math.toRadians(45.0);
	private static final int WAVE_COUNT = 7;
	private static final float TICKS_PER_SECOND = 20.0F;
	private static final float SPIN_TURNS = 36.0F;
	/**
	 * π/3, the rest angle of the head spin in buildPasses.
	 */
	private static final float PI_THIRD = 1.0471976F;
	private static final float SPIN_OFFSET = 5.3232546F;
	private static final float FADE_START = 25.0F;
	private static final float BURST_LENGTH = 52.0F;
	private static final float BURST_SPEED = 32.0F;
	private static final float SPREAD_RANGE = 60.0F;
	private static final float HEAD_SIZE = 32.0F;
	private static final float GLOW_SIZE = 60.0F;

	/**
	 * Light frame built once by ensureLight and reused by checkBeats and buildPasses.
	 */
	private Vec3 lightPos;
	private Vec3 lightDir;
	private Vec3 lightUp;
	private Vec3 lightSide;

	/** Places the light source once, behind the boss as seen from the player, and builds its axes. */
	private void ensureLight(Minecraft mc) {
		// Computed only once. Later calls keep the first placement even if the player moves.
		if (this.lightPos != null) return;
		cyou.rimuru.mrityu.boss.II1l b = mc.level == null ? null : do__18(mc.level);
		// Focus comes from the boss's do__12(1.0F), or from this.do__3 when no boss is found.
		Vec3 focus = b != null ? b.do__12(1.0F) : this.do__3;
		Vec3 player = mc.player != null ? mc.player.position() : focus;
		Vec3 toBoss = new Vec3(focus.x - player.x, 0, focus.z - player.z);
		// When the player is within 1 block of the focus horizontally, the direction comes from
		// this.do__2.do__6() as a yaw. A yaw of 0 gives (0, 0, 1).
		if (toBoss.lengthSqr() < 1.0) {
			double yaw = Math.toRadians(this.do__2.do__6());
			toBoss = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
		}
		toBoss = toBoss.normalize();
		double a = LIGHT_ANGLE;
		double c = Math.cos(a);
		double s = Math.sin(a);
		// Placed beyond the boss along the player-to-boss direction. A focus of (0, 64, 0) with
		// toBoss (1, 0, 0) gives (700, 500, 0).
		this.lightPos = new Vec3(focus.x + toBoss.x * LIGHT_DIST, LIGHT_HEIGHT, focus.z + toBoss.z * LIGHT_DIST);
		// dir points back toward the player and down at 45°, and up is perpendicular to it. With
		// toBoss (1, 0, 0), dir is (-0.707, -0.707, 0) and up is (-0.707, 0.707, 0).
		this.lightDir = new Vec3(-toBoss.x * c, -s, -toBoss.z * c);
		this.lightUp = new Vec3(-toBoss.x * s, c, -toBoss.z * s);
		// side = -dir × up. In the example above this is (0, 0, 1), completing a right-handed
		// frame.
		this.lightSide = this.lightDir.scale(-1.0).cross(this.lightUp);
	}

	private static float smoothstep(float edge0, float edge1, float x) {
		// Hermite ease 3t² − 2t³ of x clamped into [edge0, edge1]: 0 below edge0 and 1 above
		// edge1.
		float tt = Mth.clamp((x - edge0) / (edge1 - edge0), 0.0F, 1.0F);
		return tt * tt * (3.0F - 2.0F * tt);
	}

	private static float waveStart(int n) {
		// Wave n starts 20 ticks after the previous one from tick 24. n = 6 gives 144 and n = 7
		// gives 164.
		return 24.0F + n * 20.0F;
	}

	private static float fadeIn(float t) {
		// Cosine ease from 0 at tick 24 to 1 at tick 164. It is 0.5 at tick 94.
		return 0.5F - 0.5F * Mth.cos(Mth.clamp((t - 24.0F) / 140.0F, 0.0F, 1.0F) * 3.1415927F);
	}

	private static float pulseSum(float t) {
		// The loop is inclusive, so eight marks (0–7) count. Each started wave adds a damped
		// ringing term that settles at 1, so the sum climbs by about 1 per wave to about 8.
		float sum = 0.0F;
		for (int n = 0; n <= WAVE_COUNT; n++) {
			float age = t - waveStart(n);
			if (age > 0.0F) {
				sum += 1.0F - (float) Math.exp(-age / 1.2F) * Mth.cos(age * 1.1F);
			}
		}
		return sum;
	}

	private static float afterglow(float t) {
		// Brightness of the freshest wave, decaying over 5 ticks. The max with tailGlow carries it
		// through the final blast.
		float glow = 0.0F;
		for (int n = 0; n <= WAVE_COUNT; n++) {
			float age = t - waveStart(n);
			if (age >= 0.0F) glow = Math.max(glow, (float) Math.exp(-age / 5.0F));
		}
		return Math.max(glow, tailGlow(t));
	}

	private static float tailGlow(float t) {
		// Zero before tick 168, then exp(-age/6): 1.0 at 168 and about 0.37 at 174.
		float age = t - 168.0F;
		return age >= 0.0F ? (float) Math.exp(-age / 6.0F) : 0.0F;
	}

	private static float flashEnvelope(float t) {
		// Rises from tick 4 to 24, holds, and falls from tick 168 to 188.
		return smoothstep(4.0F, 24.0F, t) * (1.0F - smoothstep(168.0F, 188.0F, t));
	}

	private static float glowAmount(float t) {
		// Sums a sharp opening spike that peaks around tick 6, a low plateau from tick 24 to 172,
		// the wave afterglow and a strong final tail.
		return smoothstep(0.0F, 6.0F, t) * (float) Math.exp(-Math.max(t - 6.0F, 0.0F) / 9.0F) * 1.6F
				+ 0.3F * smoothstep(10.0F, 24.0F, t) * (1.0F - smoothstep(172.0F, 198.0F, t))
				+ 0.9F * afterglow(t) + 1.3F * tailGlow(t);
	}

	/** Fills up to four expanding rings (final blast first, then the newest waves); returns how many. */
	private static int fillBursts(float t, float[] out) {
		int n = 0;
		float tailAge = t - 168.0F;
		// The final blast ring takes slot 0 first. It grows 32 units per tick for 60 ticks, with
		// full radius and expansion.
		if (tailAge >= 0.0F && tailAge < SPREAD_RANGE) {
			n = addBurst(out, n, tailAge * 32.0F, 70.0F, 1.0F, tailAge / SPREAD_RANGE, 1.0F);
		}
		// Only waves 0–6 make rings, newest first, until four slots are full. Each ring grows 25
		// units per tick for 52 ticks, and even waves get larger radii.
		for (int b = WAVE_COUNT - 1; b >= 0 && n < 4; b--) {
			float age = t - waveStart(b);
			if (age >= 0.0F && age < 52.0F) {
				n = addBurst(out, n, age * 25.0F, 40.0F, b % 2 == 0 ? 0.8F : 0.65F, age / 52.0F, 0.25F);
			}
		}
		return n;
	}

	private static int addBurst(float[] out, int n, float pos, float maxPos, float maxRadius, float life, float expand) {
		// Width is 15% of the front position, at least 0.5 and at most maxPos. For pos 10 with
		// maxPos 40, the width is 1.5.
		float width = Math.min(maxPos, Math.max(0.15F * pos, 0.5F));
		// The radius ramps up until pos reaches 60% of maxPos and fades over the last 30% of life.
		// For pos 10 with maxPos 40, the ramp factor is about 0.38.
		float radius = maxRadius * smoothstep(0.0F, 0.6F * maxPos, pos) * (1.0F - smoothstep(0.7F, 1.0F, life));
		out[n * 4] = pos;
		out[n * 4 + 1] = width;
		out[n * 4 + 2] = radius;
		// The expansion term drops with exp(-6·life), so it is nearly gone by mid-life.
		out[n * 4 + 3] = expand * (float) Math.exp(-6.0 * life) * radius;
		return n + 1;
	}

	/** Shakes the camera on the tick a ring front passes it. */
	private void checkBeats(int tick) {
		if (this.lightPos == null) return;
		// The distance from the light to the point EffectList.do__15() returns decides on which
		// tick each front arrives.
		double distToLight = this.lightPos.distanceTo(EffectList.do__15());
		for (int n = 0; n < WAVE_COUNT; n++) {
			float age = tick - waveStart(n);
			if (age > 0 && age < 52.0F) {
				double reach = age * 25.0F;
				// A shake fires only on the tick whose 25-unit step crosses that distance. For 700
				// blocks, that is age 28, where the reach goes from 675 to 700.
				if ((age - 1.0F) * 25.0F < distToLight && reach >= distToLight) {
					EffectList.do__9(EffectList.do__15(), 0.22F, 1.0);
				}
			}
		}
		float tailAge = tick - 168;
		// The blast front moves 32 per tick, so at 700 blocks it hits at age 22, where the reach
		// goes from 672 to 704, with a stronger shake.
		if (tailAge > 0 && tailAge < SPREAD_RANGE) {
			double reach = tailAge * 32.0F;
			if ((tailAge - 1.0F) * 32.0F < distToLight && reach >= distToLight) {
				EffectList.do__9(EffectList.do__15(), 0.55F, 1.0);
			}
		}
	}

	private void buildPasses(EffectFrame ctx, float t, List<PostPass> out) {
		// Called again here because the render hook can run before the first tick has placed the
		// light.
		ensureLight(ctx.do__2());
		Vec3 camPos = ctx.do_(this.lightPos);
		float fade = fadeIn(t);
		// The head spins 36 full turns (2π each) as fadeIn goes from 0 to 1. The trail turns 12
		// times slower, about 3 turns.
		float headAngle = PI_THIRD - fade * 36.0F * 6.2831855F;
		float trailAngle = SPIN_OFFSET - fade * 36.0F * 6.2831855F / 12.0F;
		// Each settled wave pushes this angle back by about 1/12 of a turn.
		float headAngle2 = -pulseSum(t) * 6.2831855F / 12.0F;
		float l = (headAngle - PI_THIRD) * 0.3F + headAngle2 * 0.5F;
		float fadeAmt = flashEnvelope(t);
		float glowAmt = afterglow(t);
		float glowAmt2 = glowAmount(t);
		float lightAmt = tailGlow(t);
		float lightTime = t / 20.0F;
		float[] sky = skyColor(ctx);
		float skyAlt = sky[3];
		float[] lightPhase = new float[16];
		int lightB = fillBursts(t, lightPhase);
		// The local names don't describe their contents. lightC/R/G hold the side axis, lightH/I/J
		// the up axis, and lightK, lightL and center the direction. radius, brightness and
		// headAngle1 below hold the converted light position.
		float lightC = (float) this.lightSide.x;
		float lightR = (float) this.lightSide.y;
		float lightG = (float) this.lightSide.z;
		float lightH = (float) this.lightUp.x;
		float lightI = (float) this.lightUp.y;
		float lightJ = (float) this.lightUp.z;
		float lightK = (float) this.lightDir.x;
		float lightL = (float) this.lightDir.y;
		float center = (float) this.lightDir.z;
		float radius = (float) camPos.x;
		float brightness = (float) camPos.y;
		float headAngle1 = (float) camPos.z;
		out.add(new PostPass(text17(), u -> {
			u.f4(text18(), radius, brightness, headAngle1, LIGHT_RANGE);
			u.f4(text19(), lightC, lightR, lightG, skyAlt);
			u.f4(text20(), lightH, lightI, lightJ, glowAmt2);
			u.f4(text21(), lightK, lightL, center, lightAmt);
			u.f4(text22(), headAngle, trailAngle, headAngle2, l);
			u.f4(text23(), fadeAmt, glowAmt, lightTime, 0.0F);
			u.f4(text24(), sky[0], sky[1], sky[2], 0.0F);
		}));
		// The second pass gets the ring array and its count, sent as a float because the count
		// goes in through an f1 uniform.
		float str = this.if__2;
		float bc = lightB;
		out.add(new PostPass(text25(), u -> {
			u.f4(text26(), radius, brightness, headAngle1, 24.0F);
			u.f4(text27(), glowAmt2, glowAmt, lightTime, str);
			u.vec4s(text28(), lightPhase);
			u.f1(text29(), bc);
			u.f1(text30(), skyAlt);
		}));
	}

	private static float[] skyColor(EffectFrame ctx) {
		Camera cam = ctx.do__2().gameRenderer.mainCamera();
		// Fallback sky colour, and a far-negative height used when the cloud height is missing or
		// not finite.
		float[] col = {0.45F, 0.6F, 0.85F, -1.0E6F};
		Vector3fc skyRgb = cam.attributeProbe().getValue(EnvironmentAttributes.SKY_COLOR, ctx.do__3());
		if (skyRgb != null) {
			col[0] = skyRgb.x();
			col[1] = skyRgb.y();
			col[2] = skyRgb.z();
		}
		Float ch = cam.attributeProbe().getValue(EnvironmentAttributes.CLOUD_HEIGHT, ctx.do__3());
		if (ch != null && Float.isFinite(ch.floatValue())) {
			// Slot 3 holds the cloud height relative to the eye position that do__10 also uses.
			// Clouds at 192 with the eye at 100 give 92.
			col[3] = (float) (ch.floatValue() - ctx.do__4().y);
		}
		return col;
	}

	private static void writeVec(float[] out, int slot, Vec3 v, float radius) {
		// Slot k fills indices 4k to 4k+3. The 64-float arrays used here take slots 0–15 only.
		out[slot * 4] = (float) v.x;
		out[slot * 4 + 1] = (float) v.y;
		out[slot * 4 + 2] = (float) v.z;
		out[slot * 4 + 3] = radius;
	}

	/** Bootstrap that decodes an encoded constant, keyed by the lookup class and name. */
	private static Object rE(MethodHandles.Lookup lookup, String name, Class<?> type, String tag) {
		// The seed mixes the hashes of the lookup class name and the call name. + binds tighter
		// than ^, so the constant is XORed after the sum.
		int mix = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x99360a15;
		char[] bytes = tag.toCharArray();
		// Each char is XORed with the upper bits of the next step of a linear congruential
		// sequence. The compound assignment truncates the result back to 16 bits.
		for (int i = 0; i < bytes.length; i++) {
			mix = mix * 1103515245 + 12345;
			bytes[i] ^= mix >>> 16;
		}
		// A long is packed from the first four chars and an int from the first two. Any other type
		// returns the interned string of all chars.
		if (type == long.class) {
			return ((long) bytes[0] << 48) | ((long) bytes[1] << 32) | ((long) bytes[2] << 16) | bytes[3];
		}
		if (type == int.class) {
			return (bytes[0] << 16) | bytes[1];
		}
		return new String(bytes).intern();
	}

	/** Per-cell cache of linked constants, holding either the value or the linkage failure. */
	private static final class Linkage {
		/**
		 * 32 cells: text0 uses 0, handle0 uses 1, and text1–text30 use 2–31, each cell by exactly
		 * one accessor.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first stored entry wins. A caller that loses the race gets the stored entry, so
		 * every caller of a cell sees the same value or error.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached failure is rethrown on every call, so a failed link fails the same way each
		 * time rather than retrying.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Runs the bootstrap and insists on a CallSite whose target type equals args[2]. Errors
		 * pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the expected MethodType in this call layout.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters, then invokes it.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Passing the result through identity of the args[2] class casts it. A wrong type
				// ends up as a BootstrapMethodError through the catch below.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError. A cause that is already a
		 * LinkageError is returned as is, and otherwise the original cause is chained. The three
		 * exception types don't overlap, so at most one override applies.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError out = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				out = new IllegalAccessError(e.getMessage());
			}
			// A missing method becomes NoSuchMethodError. Types not matched by any of these checks
			// stay IncompatibleClassChangeError.
			if (e instanceof NoSuchMethodException) {
				out = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				out = new NoSuchFieldError(e.getMessage());
			}
			out.initCause(e.getCause() == null ? e : e.getCause());
			return out;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	/**
	 * Reads cell 0 and links it only on first use. Success and LinkageError are both cached, so
	 * later calls skip linking.
	 */
	private static String text0() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Caches in cell 1 a handle to a static method of type type0. Every textN goes through it, so
	 * a failed lookup shows up as the same cached error in all of them.
	 */
	private static MethodHandle handle0() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossActionEffect.class, "", type0()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * (Lookup, String, Class, String) → Object, the same signature as rE.
	 */
	private static MethodType type0() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Same pattern as text0, for cell 2.
	 */
	private static String text1() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text2() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text3() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text4() {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text5() {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text6() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 8. The value names the post pass that do__9 builds for most kinds.
	 */
	private static String text7() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text8() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text9() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text10() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text11() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text12() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text13() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text14() {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text15() {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text16() {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 18. The value names the first of the two char_ passes built in buildPasses.
	 */
	private static String text17() {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text18() {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text19() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text20() {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text21() {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text22() {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text23() {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text24() {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 26. The value names the second char_ pass, which receives the ring data.
	 */
	private static String text25() {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text26() {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text27() {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text28() {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String text29() {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 31, the last cell of the cache. Its value names the uniform that receives skyAlt.
	 */
	private static String text30() {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		return (String) linked.get();
	}
}
