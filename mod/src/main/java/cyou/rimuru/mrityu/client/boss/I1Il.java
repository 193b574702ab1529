/*
 * Shows floating damage numbers and hit markers over world positions on the HUD, plus a running
 * damage total for the boss the player most recently fought. onDamage and onEntityHits turn
 * incoming packets into short-lived records in the numbers and hits lists, and they update
 * per-boss trackers and per-entity streak counters. render runs each frame: it expires old
 * records, projects each position to GUI coordinates with project, and draws through
 * drawDamageNumber, drawHit and drawBossTotal. All state is static and shared between the packet
 * handlers and render, and reset clears the collections. Timings, sizes and labels come from
 * accessors that resolve each value through A on first use and cache the result, or the error, in
 * Linkage.cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.EntityHitsPacket;
import cyou.rimuru.mrityu.Il1lI.GlowRenderer;
import cyou.rimuru.mrityu.Il1lI.ClientBossList;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.text.HudType;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

// The class name is part of the key used to decode the embedded constants.
public final class I1Il {

    /**
     * Kind given to entries made by addTotalPopup; lifetimeOf and drawDamageNumber branch on it.
     * It lies outside the packet flag values this class tests (1, 3, 4 and 7).
     */
    public static final int TOTAL_TYPE = 100;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private I1Il() {}

    /**
     * Empties all four collections, but streak, lastHitMillis and lastFrameMillis keep their
     * values, so the next hit can still continue a streak.
     */
    public static void reset() {
        numbers.clear();
        hits.clear();
        entityStreaks.clear();
        bossTrackers.clear();
    }

    /**
     * Clamps the tier into 1..4 before asking for the ratio, so tier 0 reads as 1 and tier 9 reads
     * as 4.
     */
    private static double scaleOf(final cyou.rimuru.mrityu.boss.II1l boss) {
        return boss.getTierRatio(Math.max(1, Math.min(4, boss.getTier())));
    }

    /**
     * Handles one damage packet in three ways. Flag 7 is ignored, flag 4 plays a sound and adds a
     * fixed number, and any other flag adds a scaled number and updates the boss tracker. The
     * streak update must read lastHitMillis before it is overwritten.
     */
    public static void onDamage(final I1I1l p) {
        final Minecraft mc = Minecraft.getInstance();
        final long now = Util.getMillis();
        // Flag 7 adds no number and touches no tracker.
        if (p.flags() == 7) {
            return;
        }
        if (p.flags() == 4) {
            // The packet's y, z and w components carry the world x, y and z coordinates.
            final Vec3 at = new Vec3(p.y(), p.z(), p.w());
            // Volume is 3 with linear falloff at the event position; the pitch is random in 0.85
            // to 1.2.
            mc.getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(lIlII.SOUND_31.location(),
                    SoundSource.HOSTILE, 3.0F, 0.85F + (float) Math.random() * 0.35F,
                    net.minecraft.client.resources.sounds.SoundInstance.createUnseededRandom(), false, 0,
                    net.minecraft.client.resources.sounds.SoundInstance.Attenuation.LINEAR,
                    at.x, at.y, at.z, false));
            // The amount comes from kindFourAmount, not the packet, with byPlayer forced true and
            // stack 0. Returning here skips the 40-entry cap and the tracker update.
            numbers.add(new DamageNumber(kindFourAmount(),
                    at, now, p.flags(),
                    mc.player != null && p.level() == mc.player.getId(), true, 0,
                    (float) (Math.random() - 0.5) * 18.0F, (float) (Math.random() - 0.5) * 8.0F));
            return;
        }
        final var boss = ClientBossList.do__2(mc, p.id());
        // A boss scales raw damage by its tier ratio. Any other entity uses 1000, so a raw 0.25
        // shows about 250.
        final double scale = boss instanceof cyou.rimuru.mrityu.boss.II1l b ? scaleOf(b) : 1000.0;
        // Random factor in [0.97, 1.03), so repeated equal hits do not print identical numbers.
        final double jitter = 1.0 + (Math.random() - 0.5) * 0.06;
        // At least 1 is shown: a raw 0.0004 at scale 1000 rounds to 0 and is raised to 1.
        final long shown = Math.max(1L, Math.round(p.x() * scale * jitter));
        // p.level() carries the attacker's entity id, compared here with the local player's id.
        final boolean mine = mc.player != null && p.level() == mc.player.getId();
        // A negative id means no attacker, so the lookup is skipped and byPlayer becomes false.
        final var attacker = mc.level != null && p.level() >= 0 ? mc.level.getEntity(p.level()) : null;
        final boolean byPlayer = attacker instanceof net.minecraft.world.entity.player.Player;
        // A hit inside streakWindowMillis of the previous one steps the streak 0,1,…,5 and holds
        // at 5; a longer gap resets it to 0. The counter is shared by all bosses.
        streak = now - lastHitMillis < streakWindowMillis() ? Math.min(streak + 1, 5) : 0;
        lastHitMillis = now;
        // Random offsets of up to ±9 px horizontally and ±5 px vertically.
        final float jx = (float) (Math.random() - 0.5) * 18.0F;
        final float jy = (float) (Math.random() - 0.5) * 10.0F;
        numbers.add(new DamageNumber(shown, new Vec3(p.y(), p.z(), p.w()), now, p.flags(), mine, byPlayer, streak,
                jx, jy));
        // Only one oldest entry is dropped per call, so the cap holds for this path alone.
        if (numbers.size() > 40) {
            numbers.remove(0);
        }
        // A tracker is created even when the hit is not the player's, so any hit on a boss keeps
        // its lastSeen fresh.
        final BossTracker tracker = bossTrackers.computeIfAbsent(p.id(), k -> new BossTracker());
        // Only the local player's own damage adds to the total and marks the time of the last hit.
        if (mine) {
            tracker.total += shown;
            tracker.lastHitTime = now;
            Illl.resetHitTime();
        }
        tracker.lastSeen = now;
    }

    /**
     * Adds one marker per target in the packet. The arrays are parallel by index, and the position
     * array packs three values per hit in eighths of a block: 80, 16, -24 gives 10.0, 2.0, -3.0.
     */
    public static void onEntityHits(final EntityHitsPacket p) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        final long now = Util.getMillis();
        final boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        for (int i = 0; i < p.do__4().length; i++) {
            final UUID target = p.do__4()[i];
            // In first person the player's own hits would sit on the camera, so they are skipped.
            if (firstPerson && target.equals(mc.player.getUUID())) {
                continue;
            }
            final Vec3 at = new Vec3(p.if_()[i * 3] / 8.0, p.if_()[i * 3 + 1] / 8.0, p.if_()[i * 3 + 2] / 8.0);
            // Each value is {last hit time, current run}. A new entry is seeded with
            // initialEntityHitMillis so the first window test has a time to compare against.
            final long[] streak = entityStreaks.computeIfAbsent(target, k -> new long[] {initialEntityHitMillis(), 0L});
            // The run grows by one per hit inside the window, up to maxEntityStack, and drops to 0
            // after a gap; drawHit uses it to step markers 8 px right and 10 px down.
            final int run = now - streak[0] < entityStreakWindowMillis()
                    ? (int) Math.min(maxEntityStack(), streak[1] + 1L) : 0;
            streak[0] = now;
            streak[1] = run;
            // Offsets come from the UUID bits plus the current time, not from a random source.
            // Java's remainder keeps the sign of the left side, so negative bits give offsets
            // below -3 as well.
            final float jx = (float) ((target.getLeastSignificantBits() + now) % jitterXRange()) - 3.0F;
            final float jy = (float) ((target.getMostSignificantBits() + now) % jitterYRange()) - 2.0F;
            // amount comes from for_, the entity id from do__5 and the hit type from do__6, all at
            // index i.
            hits.add(new TrackedHit(p.for_()[i], target, p.do__5()[i], at, now, p.do__6()[i], run, jx, jy));
        }
        // Drops oldest-first until at most MAX_HITS remain, however many the packet added.
        while (hits.size() > MAX_HITS) {
            hits.remove(0);
        }
        // Forgets targets not hit within entityStreakExpiryMillis, so the map cannot grow without
        // bound.
        entityStreaks.values().removeIf(v -> now - v[0] > entityStreakExpiryMillis());
    }

    private static final int MAX_HITS = 48;

    /**
     * Keeps both the UUID and the entity id so render can follow the living entity; pos is the
     * fallback when the entity is gone or the id now belongs to another entity.
     */
    private record TrackedHit(long amount, UUID uuid, int entityId, Vec3 pos, long time, int type, int stack,
            float offsetX, float offsetY) {}

    private static final List<TrackedHit> hits = new ArrayList<>();
    /**
     * Keyed by target UUID; slot 0 holds the last hit time and slot 1 holds the run length.
     */
    private static final Map<UUID, long[]> entityStreaks = new HashMap<>();

    /**
     * Runs a fixed 1050 ms timeline; removal is done by render using hitLifetimeMillis. The marker
     * fades in and shrinks from 1.9× to 1× over 100 ms, rises 18 px with an ease-out curve, and
     * fades over the last 30 %. At 50 ms: enter 0.5, grow 1.45, alpha 0.5.
     */
    private static void drawHit(final net.minecraft.client.gui.GuiGraphicsExtractor g, final net.minecraft.client.gui.Font font,
            final TrackedHit hit, final long elapsed, final float x, final float y) {
        final float duration = 1050.0F;
        final float progress = elapsed / duration;
        final float enter = Mth.clamp(elapsed / 100.0F, 0.0F, 1.0F);
        final float grow = 1.0F + (1.0F - enter) * 0.9F;
        final float out = Mth.clamp((progress - 0.7F) / 0.3F, 0.0F, 1.0F);
        final float alpha = enter * (1.0F - out);
        // A nearly transparent marker is neither drawn nor allowed to flash.
        if (alpha < 0.02F) {
            return;
        }
        final float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        // Types 1 and 2 draw larger, type 2 adds a label above the number, and type 3 uses warmer
        // colours and never flashes.
        final boolean crit = hit.type == 1 || hit.type == 2;
        final boolean kill = hit.type == 2;
        final float scale = (crit ? 1.5F : 1.15F) * grow * (1.0F - out * 0.25F);
        // Rounded to whole pixels so text does not shimmer between frames. The stack moves each
        // successive hit down and right.
        final float drawX = Math.round(x + hit.offsetX + hit.stack * 8.0F);
        final float drawY = Math.round(y + hit.offsetY + hit.stack * 10.0F - eased * 18.0F);
        final int a = (int) (alpha * 255.0F);
        final boolean dodge = hit.type == 3;
        final int fill = dodge ? 0xFFF0B8 : 0xFFFAF0;
        final int outline = dodge ? 0xD1A548 : 0xFFE3A0;
        drawText(g, font, Long.toString(hit.amount), drawX, drawY, scale, fill, outline, 0x0B0C10, a);
        if (kill) {
            drawText(g, font, typeTwoText(), drawX, drawY - scale * 9.0F - 1.0F, Math.max(1.0F, scale * 0.55F),
                    0xFFF0B8, 0xF0C860, 0x0B0C10, a);
        }
        if (!dodge && elapsed < flashMillis()) {
            // Squared falloff over 260 ms: at 130 ms a crit adds 0.25 × 0.3 = 0.075 to the pulse.
            final float flash = 1.0F - elapsed / 260.0F;
            GlowRenderer.addPulse(flash * flash * (crit ? 0.3F : 0.12F));
        }
    }

    /**
     * total sums the player's shown damage, and lastHitTime drives the heat effect. createdAt
     * drives the slide-in, and lastSeen controls selection, fade and expiry.
     */
    private static final class BossTracker {
        long total;
        long lastHitTime;
        final long createdAt = Util.getMillis();
        long lastSeen;
        /**
         * totalAnimator draws the total number; fadeAnimator eases heat toward its target each
         * frame.
         */
        final HudSmoothing.IIIl totalAnimator = new HudSmoothing.IIIl(0.08F);
        final HudSmoothing.III1 fadeAnimator = new HudSmoothing.III1(0.07F);
    }

    /**
     * Keyed by the boss entity id from the damage packet.
     */
    private static final Int2ObjectOpenHashMap<BossTracker> bossTrackers = new Int2ObjectOpenHashMap<>();

    /**
     * Adds a TOTAL_TYPE entry with a fixed amount and no jitter; it does not trim the list.
     */
    public static void addTotalPopup(final Vec3 at) {
        numbers.add(new DamageNumber(totalPopupAmount(), at, Util.getMillis(), TOTAL_TYPE, false, true, 0, 0.0F, 0.0F));
    }

    /**
     * kind holds the packet flags or TOTAL_TYPE; stack is the global streak at creation time.
     */
    private record DamageNumber(long amount, Vec3 pos, long startTime, int kind, boolean mine, boolean byPlayer, int stack,
            float jitterX, float jitterY) {
    }

    private static final List<DamageNumber> numbers = new ArrayList<>();

    /**
     * Total popups and ordinary numbers expire after separate lifetimes.
     */
    private static long lifetimeOf(final DamageNumber d) {
        return d.kind == TOTAL_TYPE ? totalLifetimeMillis() : numberLifetimeMillis();
    }

    /**
     * Seeded from a constant so the very first hit's window test has a time to compare against.
     */
    private static long lastHitMillis = initialHitMillis();

    private static int streak;

    private static long lastFrameMillis;

    public static void render(final net.minecraft.client.gui.GuiGraphicsExtractor g, final float partialTick) {
        final Minecraft mc = Minecraft.getInstance();
        final long now = Util.getMillis();
        final float dt = Math.min((now - lastFrameMillis) / 1000.0F, 0.1F);
        lastFrameMillis = now;
        // Nothing is drawn or expired while there is no world or the HUD is hidden. Ages run on
        // wall-clock time, so stale entries drop on the next visible frame.
        if (mc.player == null || mc.level == null || mc.gui.hud.isHidden()) {
            return;
        }

        final var font = mc.font;
        final int sw = g.guiWidth();
        final int sh = g.guiHeight();
        final Camera camera = mc.gameRenderer.mainCamera();
        // Takes the configured FOV through CutsceneDirector.fov and halves it in radians; 70°
        // gives tan 35° ≈ 0.70.
        final double tanHalfFov =
                Math.tan(Math.toRadians(CutsceneDirector.fov(mc.options.fov().get().floatValue())) * 0.5);

        // The explicit iterator lets expired entries be removed during the same pass. Entries
        // behind the camera still age even though they are not drawn.
        final java.util.Iterator<DamageNumber> it = numbers.iterator();
        while (it.hasNext()) {
            final DamageNumber d = it.next();
            final long elapsed = now - d.startTime;
            if (elapsed > lifetimeOf(d)) {
                it.remove();
                continue;
            }
            final float[] s = project(camera, d.pos, tanHalfFov, sw, sh);
            if (s != null) {
                drawDamageNumber(g, font, d, elapsed, s[0], s[1]);
            }
        }

        final java.util.Iterator<TrackedHit> hi = hits.iterator();
        while (hi.hasNext()) {
            final TrackedHit th = hi.next();
            final long elapsed = now - th.time;
            if (elapsed > hitLifetimeMillis()) {
                hi.remove();
                continue;
            }
            final var victim = mc.level.getEntity(th.entityId);
            // A matching UUID guards against a reused entity id. The anchor follows the
            // interpolated position at 85 % of the bounding box height.
            final Vec3 anchor = victim != null && victim.getUUID().equals(th.uuid)
                    ? victim.getPosition(partialTick).add(0.0, victim.getBbHeight() * 0.85, 0.0)
                    : th.pos;
            final float[] s = project(camera, anchor, tanHalfFov, sw, sh);
            if (s != null) {
                drawHit(g, font, th, elapsed, s[0], s[1]);
            }
        }

        BossTracker active = null;
        // Picks the tracker with the newest lastSeen among those seen within trackerActiveMillis
        // with a positive total.
        for (final Int2ObjectMap.Entry<BossTracker> entry : bossTrackers.int2ObjectEntrySet()) {
            final cyou.rimuru.mrityu.boss.II1l boss = ClientBossList.do__3(mc, entry.getIntKey());
            final BossTracker tracker = entry.getValue();
            // A boss that is gone, or that fails any of these checks, keeps its old lastSeen and
            // ages out. One that passes is refreshed every frame.
            if (boss == null || boss.try_() || boss.hasFlag20() || !cyou.rimuru.mrityu.boss.BossEncounter.do__5(boss, mc.player)) {
            } else {
                tracker.lastSeen = now;
            }
            if (now - tracker.lastSeen < trackerActiveMillis() && tracker.total > 0L) {
                if (active == null || tracker.lastSeen > active.lastSeen) {
                    active = tracker;
                }
            }
        }
        // Runs after selection, so trackers not seen for trackerExpiryMillis vanish from the next
        // frame on.
        bossTrackers.values().removeIf(b -> now - b.lastSeen > trackerExpiryMillis());
        if (active != null) {
            // Alpha falls linearly in the final second before trackerFadeMillis: with 5000 and an
            // age of 4500 it is 0.5.
            drawBossTotal(g, active, now, sw, sh,
                    Mth.clamp((trackerFadeMillis() - (now - active.lastSeen)) / 1000.0F, 0.0F, 1.0F));
        }
    }

    // Projects a world position to GUI coordinates; null when it is behind the camera.
    private static float[] project(final Camera camera, final Vec3 pos, final double tanHalfFov,
            final int screenW, final int screenH) {
        final Vec3 rel = pos.subtract(camera.position());
        final Vector3fc forward = camera.forwardVector();
        final Vector3fc up = camera.upVector();
        final Vector3fc left = camera.leftVector();
        // Depth is the distance along the view direction. Points nearer than 0.3 blocks are
        // rejected along with those behind.
        final double depth = rel.x * forward.x() + rel.y * forward.y() + rel.z * forward.z();
        if (depth < 0.3) {
            return null;
        }
        // Left is negated so that positive h means right of centre. Dividing by depth × tanHalfFov
        // maps the vertical view to −1..1.
        final double h = -(rel.x * left.x() + rel.y * left.y() + rel.z * left.z()) / (depth * tanHalfFov);
        final double v = (rel.x * up.x() + rel.y * up.y() + rel.z * up.z()) / (depth * tanHalfFov);
        // Both axes scale by half the screen height because tanHalfFov is vertical. A point 10
        // ahead and 7 up at tan 0.7 gives v = 1, the top edge.
        return new float[]{
                (float) (screenW / 2.0 + h * screenH / 2.0),
               (float) (screenH / 2.0 - v * screenH / 2.0)
        };
    }

    /**
     * Fades in and shrinks from 2.1× over 110 ms, rises 22 px, and fades over the last 28 % of its
     * lifetime. Base scale is 2.0 for the player's own hits, 1.45 for other players' and 1.3
     * otherwise, ×1.25 for kinds 1 and 3.
     */
    private static void drawDamageNumber(final net.minecraft.client.gui.GuiGraphicsExtractor g, final Font font,
            final DamageNumber d, final long elapsed, final float x, final float y) {
        final float duration = lifetimeOf(d);
        final float t = elapsed / duration;

        final float enter = Mth.clamp(elapsed / 110.0F, 0.0F, 1.0F);
        final float grow = 1.0F + (1.0F - enter) * 1.1F;
        final float out = Mth.clamp((t - 0.72F) / 0.28F, 0.0F, 1.0F);
        final float alpha = enter * (1.0F - out);
        if (alpha < 0.02F) {
            return;
        }
        final float eased = 1.0F - (1.0F - t) * (1.0F - t);
        final boolean crit = d.kind == 1 || d.kind == 3;
        float scale = (d.mine ? 2.0F : d.byPlayer ? 1.45F : 1.3F) * (crit ? 1.25F : 1.0F) * (grow
                * (1.0F - out * 0.25F));
        final int a = (int) (alpha * 255.0F);

        // The label is scaled by the width ratio of two measuring strings and set one cap height
        // above the main text.
        if (d.kind == TOTAL_TYPE) {
            final float totalScale = 2.1F * grow;
            final float labelScale = totalScale * HudType.width(g, HudType.Face.DISPLAY, totalMeasureText(),
                    totalScale * 0.68F, totalScale * 0.68F * 0.6F)
                    / Math.max(HudType.width(g, HudType.Face.DISPLAY, totalReferenceText(), totalScale * 0.68F,
                    totalScale * 0.68F * 0.6F), 1.0F);
            final float cx = Math.round(x);
            final float cy = Math.round(y - eased * 14.0F);
            final float capPx = HudType.Face.DISPLAY.cap * 0.68F * (totalScale + labelScale) * 0.5F + 2.0F;
            drawText(g, font, totalUpperText(), cx + capPx * 0.2F, cy - capPx,
                    labelScale, 0xFFFAF0, 0xF2F5F9, 0x0B0C10, a);
            drawText(g, font, totalLowerText(), cx, cy, totalScale, 0xF2F5F9, 0xC6CCD6, 0x0B0C10, a);
            return;
        }
        // Kind 4 shows a fixed label instead of its amount.
        if (d.kind == 4) {
            final float cx = Math.round(x + d.jitterX);
            final float cy = Math.round(y + d.jitterY - eased * 14.0F);
            drawText(g, font, kindFourText(), cx, cy, 1.3F * grow, 0xF2F5F9, 0xC6CCD6, 0x0B0C10, a);
            return;
        }
        final int mainFill;
        final int mainOutline;
        // Own hits are brightest, other players' hits and crits are gold, and all other hits are
        // grey.
        if (d.mine) {
            mainFill = 0xFFFAF0;
            mainOutline = 0xFFF0B8;
        } else if (d.byPlayer || crit) {
            mainFill = 0xFFF0B8;
            mainOutline = crit ? 0xF0C860 : 0xD1A548;
        } else {
            mainFill = 0xE4E8EE;
            mainOutline = 0xB4BAC6;
        }
        final long shown = d.amount;
        final String text = Long.toString(shown);

        // The streak moves each successive number 9 px right and 11 px down.
        final float cx = Math.round(x + d.jitterX + d.stack * 9.0F);
        final float cy = Math.round(y + d.jitterY + d.stack * 11.0F - eased * 22.0F);
        drawText(g, font, text, cx, cy, scale, mainFill, mainOutline, 0x0B0C10, a);

        // Own crits get a small glowing square just right of the number, at half the text alpha.
        if (d.mine && crit) {
            final float pipScale = scale * 0.68F;
            final float pipCapPx = HudType.Face.DISPLAY.cap * pipScale;
            final float hitWidth = HudType.width(g, HudType.Face.DISPLAY, text, pipScale, pipScale * 0.6F);
            final float px = Math.round(cx + hitWidth * 0.5F + pipCapPx * 0.2F);
            final float py = Math.round(cy - pipCapPx * 0.5F);
            GlowRenderer.addRect(g, px - 1.0F, py - 1.0F, 2.0F, 2.0F, 0xFFF0B8, alpha * 0.5F);
        }

        // Kind 3 adds a smaller label above the number, at least scale 1.
        if (d.kind == 3) {
            drawText(g, font, kindThreeText(), cx, cy - scale * 9.0F - 1.0F, Math.max(1.0F, scale * 0.55F),
                    0xFFF0B8, 0xF0C860, 0x0B0C10, a);
        }
    }

    /**
     * Clamps t to 0..1 and overshoots before settling: 0 gives 0, 0.5 gives about 1.088, 1 gives
     * 1.
     */
    private static float easeOutBack(final float t) {
        final float c = 1.70158F;
        final float x = Math.max(0.0F, Math.min(1.0F, t)) - 1.0F;
        return 1.0F + (c + 1.0F) * x * x * x + c * x * x;
    }

    private static void drawBossTotal(final net.minecraft.client.gui.GuiGraphicsExtractor g, final BossTracker tracker,
            final long now, final int sw, final int sh, final float alpha) {
        if (alpha < 0.02F) {
            return;
        }
        // Slides in from 28 px right of its resting place over 320 ms, overshooting slightly.
        final float entrance = easeOutBack((now - tracker.createdAt) / 320.0F);
        final float right = sw - 10.0F + Math.round((1.0F - entrance) * 28.0F);
        // Sits 16 px below HudEventBar.do__5() or at 24 % of screen height, whichever is lower.
        final float top = Math.round(Math.max(HudEventBar.do__5() + 16.0F, sh * 0.24F));

        // The target heat is 1 while the last own hit is inside heatMillis, otherwise 0. The eased
        // value enlarges the total by up to 0.12.
        final float heat = tracker.fadeAnimator.do_(now - tracker.lastHitTime < heatMillis() ? 1.0F : 0.0F);

        final String label = bossLabel();
        final float labelWidth = Math.round(
                HudType.width(g, HudType.Face.LABEL, label, 0.78F, 1.2F));
        Illl.drawSoftRect(g, right - labelWidth - 16.0F, top, labelWidth + 16.0F, 11.0F, 0x000000,
                8, 2.5F, 1.0F, alpha * 0.92F);
        Illl.drawText(g, HudType.Face.LABEL, label, right - 6.0F, top + 7.8F, 1.0F,
                0.78F, 1.2F, 0xFFFAF0, alpha);

        // Draws the total right-aligned and returns its width, which sets the length of the
        // underline below.
        final float textWidth = tracker.totalAnimator.do_(g, HudType.Face.DISPLAY, tracker.total, right - 2.0F,
                top + 32.0F, 1.55F + 0.12F * heat, 0xF0C860, alpha, 0xFF0B0C10, 1.0F);
        HudType.rule(g, right - textWidth - 2.0F, right, top + 35.0F, 1.0F,
                Illl.withAlpha(0xD1A548, alpha * 0.9F));
    }

    // Draws slanted display text with an edge colour.
    public static void drawText(final net.minecraft.client.gui.GuiGraphicsExtractor g, final Font font,
            final String s, final float x, final float y, final float scale, final int fill, final int outline,
            final int shadow, final int a) {
        // Alphas below 4 of 255 are skipped.
        if (a < 4) {
            return;
        }
        final float size = scale * 0.68F;
        final org.joml.Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Shifting down by half the cap height makes y the text's vertical centre.
        pose.translate(x, y + HudType.Face.DISPLAY.cap * size * 0.5F);
        // Shears x by −0.2 per unit of y to slant the text.
        pose.mul(new org.joml.Matrix3x2f(1.0F, 0.0F, -0.2F, 1.0F, 0.0F, 0.0F));
        HudType.drawEdged(g, HudType.Face.DISPLAY, s, 0.0F, 0.0F, 0.5F, size, size * 0.6F,
                HudType.Paint.down(0xFF000000 | fill, 0xFF000000 | outline), a / 255.0F, 0xFF000000 | shadow,
                1.0F);
        pose.popMatrix();
    }

    // Decodes an embedded constant; looked up by name through the method handle below.
    private static Object A(java.lang.invoke.MethodHandles.Lookup lk, String name, Class<?> type, String s) {
        // The seed also mixes in the constant's name, so two constants with the same payload
        // decode differently.
        int st = lk.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x532C374A;
        final char[] raw = s.toCharArray();
        for (int i = 0; i < raw.length; i++) {
            // Linear congruential step per character; bits 16 and up of the state are XORed into
            // the character.
            st = st * 1103515245 + 12345;
            raw[i] ^= (st >>> 16);
        }
        if (type == long.class) {
            // A long is packed from four 16-bit characters, high first; an int from two.
            return (long) raw[0] << 48 | (long) raw[1] << 32 | (long) raw[2] << 16 | raw[3];
        }
        if (type == int.class) {
            return raw[0] << 16 | raw[1];
        }
        // Anything else becomes an interned string.
        return new String(raw).intern();
    }

    /**
     * Resolves on first call, or caches the failure so every later call throws the same error;
     * cell 0 seeds lastHitMillis.
     */
    private static long initialHitMillis() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    private static MethodHandle decoder() {
        // Cell 1 holds the handle to A, found by its static signature from decoderType.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1Il.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into matching LinkageErrors so the cache stores
                // only errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType() {
        // Matches A's parameters: lookup, constant name, wanted type and encoded text.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Amount shown for flag 4 damage.
     */
    private static long kindFourAmount() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Gap within which onDamage continues the global streak.
     */
    private static long streakWindowMillis() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Seed time for a new target's streak entry.
     */
    private static long initialEntityHitMillis() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Gap within which onEntityHits continues a target's run.
     */
    private static long entityStreakWindowMillis() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Upper bound of a target's run.
     */
    private static long maxEntityStack() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Modulus for the horizontal hit offset.
     */
    private static long jitterXRange() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Modulus for the vertical hit offset.
     */
    private static long jitterYRange() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Age after which a target's streak entry is discarded.
     */
    private static long entityStreakExpiryMillis() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Label drawn above type 2 hits.
     */
    private static String typeTwoText() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Time during which a new hit adds to the glow pulse.
     */
    private static long flashMillis() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Amount given to total popups.
     */
    private static long totalPopupAmount() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Lifetime of TOTAL_TYPE entries.
     */
    private static long totalLifetimeMillis() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Lifetime of every other damage number.
     */
    private static long numberLifetimeMillis() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Age after which render drops a tracked hit.
     */
    private static long hitLifetimeMillis() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Recency needed for a boss tracker to be shown.
     */
    private static long trackerActiveMillis() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Age after which a boss tracker is removed.
     */
    private static long trackerExpiryMillis() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Age at which the boss total reaches zero alpha.
     */
    private static long trackerFadeMillis() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Measured text whose width, relative to totalReferenceText, scales the popup label.
     */
    private static String totalMeasureText() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String totalReferenceText() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Upper line of the total popup.
     */
    private static String totalUpperText() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Lower line of the total popup.
     */
    private static String totalLowerText() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Text shown for kind 4 numbers.
     */
    private static String kindFourText() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Label drawn above kind 3 numbers.
     */
    private static String kindThreeText() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Window after an own hit during which the total glows larger.
     */
    private static long heatMillis() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Caption above the boss total.
     */
    private static String bossLabel() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each resolved constant, or the error raised while resolving it.
    private static final class Linkage {
        /**
         * One slot per accessor, indices 0 to 26.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int id, Object value, LinkageError error) {
            // Under a race the first stored result wins, and every caller gets that stored cell.
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is rethrown on every read rather than retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type equals args[2].
         * Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite cs)) {
                    throw new ClassCastException();
                }
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Requires a handle taking a Lookup first and at least two parameters.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of type args[2] converts it to
                // that type, unboxing to long where asked.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already inside the exception is returned as is.
            if (cause.getCause() instanceof LinkageError linked) {
                return linked;
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            // The error keeps the underlying cause when there is one, otherwise the reflective
            // exception itself.
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        /**
         * Rethrows any throwable without declaring it; the generic cast is unchecked at runtime.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
