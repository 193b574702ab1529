/*
 * Drives the client-side sound, post-processing, screen and HUD effects of one boss ability,
 * choosing a branch from the action kind stored in `mode` (`for_`, `do_` or `if_`). `do__6` runs
 * once per tick: it plays sounds on exact ticks and, in mode `if_`, records nearby floating item
 * entities into `hitTicks`. `do__9` and `renderBossPass` then read that map to fill a 64-float
 * uniform array for a `PostPass`. `do__10` adds flash, shake, bloom and vignette, and `do__11`
 * draws an animated title card. Shader and uniform names and the title strings come from
 * `constant$N` methods that resolve once, on first use, into shared `Linkage$` cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.text.HudType;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.resources.Identifier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.core.registries.BuiltInRegistries;

/** Sound, post-pass, screen and HUD effects for a boss ability, one branch per mode. */
public final class l11l extends ClientEffect {
    /**
     * Indexed by `level`, which is clamped to 1..4, so entry 0 is never read through `level`.
     * Class initialization resolves all five constants, so a resolution failure surfaces while the
     * class loads.
     */
    private static final String[] TITLES = {constant$0(), constant$1(), constant$2(), constant$3(), constant$4()};
    private static final String[] SUBTITLES = {constant$5(), constant$6(), constant$7(), constant$8(), constant$9()};
    private static final int[] ICONS = {};
    /**
     * Read from the superclass field `do_` once and never changed; every override switches on it,
     * and any other kind falls to a `default` branch that does nothing.
     */
    private final cyou.rimuru.mrityu.boss.BossActionKind mode;
    /**
     * Taken from the first element of `spec.do__8()`, defaulting to 1 when that array is empty,
     * then clamped: 0 becomes 1 and 7 becomes 4. It chooses the title strings and, in mode `do_`,
     * the opening sound.
     */
    private final int level;
    /**
     * Copied from the superclass field `if_` at construction and used by `getAnchor` whenever no
     * boss entity can be found.
     */
    private final Vec3 origin;
    /**
     * Evaluated only in the constructor, so a player who moves after the effect starts does not
     * change it. It gates both the `SPECIAL_TICK` sound and the mode `if_` title.
     */
    private boolean playerNearby;

    /** Tick at which the nearby-player warning sound plays and the third mode's title starts. */
    private static final int SPECIAL_TICK = 386;

    /**
     * Sent as the fourth component of the `constant$19` uniform in `renderBossPass`.
     */
    private static final float ACCENT_SCALE = 6.0f;

    /** Item entity id -> first/last tick it was seen near the center. */
    private final Map<Integer, int[]> hitTicks = new LinkedHashMap<>();

    /**
     * `mode` and `origin` read superclass fields, so `super(spec)` must run first. With no local
     * player, `playerNearby` is false rather than failing.
     */
    l11l(BossActionPacket spec) {
        super(spec);
        this.mode = (cyou.rimuru.mrityu.boss.BossActionKind) do_;
        this.level = Mth.clamp(spec.do__8().length > 0 ? spec.do__8()[0] : 1, 1, 4);
        this.origin = if_;
        Minecraft mc = Minecraft.getInstance();
        this.playerNearby = mc.player != null
            && cyou.rimuru.mrityu.boss.BossEncounter.do__6(mc.player.position(), this.do__3);
    }

    /**
     * Builds the effect from a received packet and hands it to `EffectList.do__2`, which is the
     * only entry point shown here.
     */
    static void do__19(BossActionPacket spec) {
        EffectList.do__2(new l11l(spec));
    }

    /** Ground-level point directly below the center. */
    private Vec3 surfacePos() {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level there is no heightmap, so the center is returned unchanged.
        if (mc.level == null) return do__3;
        // The `MOTION_BLOCKING_NO_LEAVES` heightmap is sampled at the block column under the
        // center. The y of the result is that height, while x and z keep their fractional values.
        int ground = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            Mth.floor(do__3.x), Mth.floor(do__3.z));
        return new Vec3(do__3.x, ground, do__3.z);
    }

    // === Timeline ===

    @Override
    protected int do__3() {
        // Effect length in ticks per mode. Any other kind lasts its own `if__3` value plus 20, so
        // a value of 100 gives 120.
        return switch (mode) {
            case for_ -> 70;
            case do_ -> 160;
            case if_ -> 620;
            default -> mode.if__3 + 20;
        };
    }

    @Override
    public Vec3 do__5() { return do__3; }

    @Override
    public double do__7() { return 480; }

    // === Phase tracking ===

    /** Interpolated anchor position derived from the boss, or the origin when no boss is found. */
    private Vec3 getAnchor(net.minecraft.client.multiplayer.ClientLevel world, float tickDelta) {
        // Without a boss entity the anchor stays at the construction-time origin instead of
        // following the boss.
        var boss = do__18(world);
        if (boss == null) return origin;
        // `rotLerp` interpolates between the two angle fields along the shortest path, so a wrap
        // from 350° to 10° does not swing backwards.
        float release = Mth.rotLerp(tickDelta, boss.enum_, boss.else_);
        // The anchor is the interpolated boss position offset by `DROP_OFFSET`, rotated by that
        // angle.
        return cyou.rimuru.mrityu.boss.II1l.rotateOffset(boss.do__12(tickDelta),
            release, cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET);
    }

    /** Plays a one-shot sound at the given position. */
    private void playSound(SoundEvent event, Vec3 pos, float volume, float pitch) {
        // Builds a non-looping, non-relative instance with no delay and linear distance
        // attenuation at absolute world coordinates. A volume above 1, such as 8 or 10, extends
        // how far the sound carries rather than making it louder up close.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
            event.location(), SoundSource.PLAYERS, volume, pitch,
            SoundInstance.createUnseededRandom(),
            false, 0,
            SoundInstance.Attenuation.LINEAR,
            pos.x, pos.y, pos.z, false));
    }

    @Override
    protected void do__6(Minecraft mc, net.minecraft.client.multiplayer.ClientLevel world, int tick) {
        // The anchor is computed with a partial tick of 1, the fully advanced position, because
        // sounds are placed once per tick and not per frame.
        Vec3 anchor = getAnchor(world, 1f);
        switch (mode) {
            case for_ -> {
                // Each one-shot cue fires only on the tick equal to its number, so it plays once
                // per effect.
                if (tick == 0) {
                    playSound(lIlII.SOUND_6, anchor, 8.0f, 1.0f);
                    EffectList.do__9(anchor, 0.6f, 80);
                }
            }
            case do_ -> {
                // Levels 1 and 2 share `SOUND_7`, level 3 uses `SOUND_8` and level 4 uses
                // `SOUND_9`.
                if (tick == 0) playSound(level <= 2
                    ? lIlII.SOUND_7 : level == 3 ? lIlII.SOUND_8 : lIlII.SOUND_9, anchor, 10.0f, 1.0f);
                // Tick 90 matches the tick that `do__10` uses as the start of the flash and shake.
                if (tick == 90) EffectList.do__9(anchor, 1.2f, 90);
            }
            case if_ -> {
                if (tick == 0) playSound(lIlII.SOUND_49, getAnchor(world, 1f), 8.0f, 1.0f);
                // Played at the listener's own position, falling back to the center, so it is
                // heard at full volume whatever the player's distance from the boss.
                if (tick == SPECIAL_TICK && playerNearby) {
                    Vec3 ear = mc.player != null ? mc.player.position() : do__3;
                    playSound(lIlII.SOUND_10, ear, 4.0f, 1.0f);
                }
                // Called every tick in this mode. `trackHits` ignores ticks before 234 itself.
                trackHits(world, tick);
            }
            default -> {}
        }
    }

    private static boolean isTrackedItem(ItemStack stack) {
        // Items are compared by registry key, so the check holds for any stack of either item,
        // whatever its count or components.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id.equals(BuiltInRegistries.ITEM.getKey(ModItems.if__2))
            || id.equals(cyou.rimuru.mrityu.boss.BossLoot.do__2);
    }

    /** Records tracked item entities near the center from tick 234 on. */
    private void trackHits(net.minecraft.client.multiplayer.ClientLevel world, int tick) {
        // Before tick 234, or without a level, nothing is recorded, and the map stays empty.
        if (tick < 234 || world == null) return;
        // A zero-size box at the center inflated by 24 horizontally and 40 vertically spans 48 ×
        // 80 × 48 blocks.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(do__3, do__3).inflate(24, 40, 24);
        // Only no-gravity item entities holding one of the two tracked items qualify.
        for (net.minecraft.world.entity.item.ItemEntity item : world.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, box,
                e -> e.isNoGravity() && isTrackedItem(e.getItem()))) {
            // The first sighting stores `{tick, tick}`, and later sightings overwrite only the
            // last-seen slot. An item first seen at 240 and last at 250 holds `{240, 250}`.
            // Entries are never removed, and the map's insertion order decides which items
            // `renderBossPass` shows first.
            hitTicks.computeIfAbsent(item.getId(), id -> new int[]{tick, tick})[1] = tick;
        }
    }

    // === Pass submission ===

    @Override
    public void do__9(EffectFrame context, List<PostPass> out) {
        // `tick` is the effect's fractional age from `do__22`, so the uniforms advance smoothly
        // between game ticks.
        float tick = do__22(context);
        net.minecraft.client.multiplayer.ClientLevel world = context.do__2().level;
        var boss = do__18(world);
        // 16 four-float slots. `setVec4` writes slot n at indexes n*4 to n*4+3.
        float[] vec = new float[64];
        float[] tick4 = new float[4];
        float[] radii = new float[4];
        float[] freeze = new float[4];
        // Only `tick4[0]`, and in mode `for_` `tick4[1]`, are set. `radii` and `freeze` are sent
        // as zeros.
        tick4[0] = tick;
        Vec3 anchor = getAnchor(world, context.do__3());
        int pass;
        switch (mode) {
            case for_ -> {
                // `pass` is forwarded as the third component of the `constant$12` uniform to
                // select the shader branch, 17 here and 7 for mode `do_`.
                pass = 17;
                setVec4(vec, 0, context.do_(anchor), 0f);
                setVec4(vec, 1, context.do_(surfacePos()), 0f);
                // Mode `for_` stores 30 beside the tick in the `constant$13` uniform.
                tick4[1] = 30f;
            }
            case do_ -> {
                pass = 7;
                setVec4(vec, 0, context.do_(anchor), 0f);
                // Positions go through `context.do_` before they are stored, so the shader
                // receives converted coordinates, not raw world coordinates.
                setVec4(vec, 1, context.do_(boss != null
                    ? boss.do__12(context.do__3()) : do__3), 0f);
                // Without a boss, the third point falls back to 12.5 blocks above the center.
                setVec4(vec, 2, context.do_(boss != null
                    ? boss.getDropPosition(cyou.rimuru.mrityu.boss.II1l.ALT_OFFSET)
                    : do__3.add(0, 12.5, 0)), 0f);
            }
            // The third mode submits its own pass.
            case if_ -> { renderBossPass(context, out, tick); return; }
            // Other kinds submit no pass.
            default -> { return; }
        }

        // Game ticks run at 20 per second, so tick 90 becomes 4.5 seconds.
        float time = tick / 20f;
        float phase = this.if__2;
        float kind = pass;
        float range = mode == cyou.rimuru.mrityu.boss.BossActionKind.if_ ? 4f : (float) level;
        // The lambda captures the arrays, so the values written above are the ones read when the
        // pass sets its uniforms.
        out.add(new PostPass(constant$10(), u -> {
            u.vec4s(constant$11(), vec);
            u.f4(constant$12(), time, phase, kind, range);
            u.f4(constant$13(), tick4[0], tick4[1], tick4[2], tick4[3]);
            u.f4(constant$14(), radii[0], radii[1], radii[2], radii[3]);
            u.f4(constant$15(), freeze[0], freeze[1], freeze[2], freeze[3]);
        }));
    }

    /**
     * `slot` must be 0..15 for the 64-float arrays used here. Slot 2, for example, fills indexes 8
     * to 11.
     */
    private static void setVec4(float[] data, int slot, Vec3 pos, float w) {
        data[slot * 4] = (float) pos.x;
        data[slot * 4 + 1] = (float) pos.y;
        data[slot * 4 + 2] = (float) pos.z;
        data[slot * 4 + 3] = w;
    }

    /**
     * Delegates to `I1II.fadeFactor` and supplies the fourth component of the `constant$18`
     * uniform.
     */
    private static float curve(float local) {
        return cyou.rimuru.mrityu.client.boss.I1II.fadeFactor(local);
    }

    // === Third mode pass ===

    /** Submits the third mode's post pass: boss, anchor and up to four tracked items. */
    private void renderBossPass(EffectFrame ctx, List<PostPass> out, float tick) {
        // Mode `if_` reads the same world and boss as `do__9` but uses the frame's partial tick
        // for every position.
        net.minecraft.client.multiplayer.ClientLevel world = ctx.do__2().level;
        var boss = do__18(world);
        float partial = ctx.do__3();
        Vec3 bossPos = boss != null ? boss.do__12(partial) : this.do__3;
        Vec3 anchor = getAnchor(world, partial);
        float[] vec = new float[64];
        setVec4(vec, 0, ctx.do_(bossPos), 0f);
        setVec4(vec, 1, ctx.do_(anchor), 0f);
        // The shader reads a w of -1 as an empty item slot. A filled slot overwrites it with the
        // item's age.
        for (int i = 0; i < 4; i++) vec[(2 + i) * 4 + 3] = -1f; // mark item slots as unused

        // Up to four tracked items, slightly above their interpolated position.
        int slot = 0;
        // `hitTicks` is iterated in first-seen order, so once four items are placed, later ones
        // are skipped.
        for (var entry : hitTicks.entrySet()) {
            // Stops at four items, or at once when there is no level.
            if (slot >= 4 || world == null) break;
            var entity = world.getEntity(entry.getKey());
            // An item that has left the client world is skipped but stays in the map.
            if (entity == null) continue;
            int[] times = entry.getValue();
            // An item seen this tick or the previous one is fully visible, and otherwise fades
            // over 30 ticks. Last seen at 300, at tick 315 it is 1 − 15/30 = 0.5, and at tick 330
            // it reaches 0 and is skipped.
            float visible = times[1] >= (int) tick - 1 ? 1f
                : Math.max(0f, 1f - (tick - times[1]) / 30f);
            if (visible <= 0f) continue;
            // The item is drawn 0.3 blocks above its interpolated position, and w holds the ticks
            // since it was first seen.
            setVec4(vec, 2 + slot, ctx.do_(entity.getPosition(partial).add(0, 0.3, 0)),
                tick - times[0]);
            // Each item's visibility goes in the x of slots 6 to 9, at indexes 24, 28, 32 and 36,
            // matching item slots 2 to 5.
            vec[(6 + slot) * 4] = visible;
            slot++;
        }

        // Starts at tick 30 and grows by 1 every 200 ticks, capped at 1.6. Tick 130 gives 0.5, and
        // the cap is reached at tick 350.
        float sweepRisen = Mth.clamp((tick - 30f) / 200f, 0f, 1.6f);
        // `do__23` is given the tick and four breakpoints, 10, 50, 200 and 260, and supplies the
        // second component of `constant$19`.
        float settle = do__23(tick, 10f, 50f, 200f, 260f);
        float time = tick / 20f;
        float phase = this.if__2;
        float event = curve(tick);
        out.add(new PostPass(constant$16(), u -> {
            u.vec4s(constant$17(), vec);
            u.f4(constant$18(), time, phase, tick, event);
            u.f4(constant$19(), sweepRisen, settle, 24f, ACCENT_SCALE);
            // The last two uniforms are always zero in this mode.
            u.f4(constant$20(), 0f, 0f, 0f, 0f);
            u.f4(constant$21(), 0f, 0f, 0f, 0f);
        }));
    }

    // === Screen effect ===

    @Override
    public void do__10(EffectFrame context, ScreenFx fx) {
        float tick = do__22(context);
        // Falls off linearly with the camera's distance from the center: 40 blocks gives 0.75 and
        // 160 or more gives 0. Every mode multiplies its strengths by this value.
        float dist = (float) Mth.clamp(1.0
            - context.do__4().distanceTo(do__3) / 160.0, 0, 1);
        switch (mode) {
            // `do__24` is given `do__23` of the tick and breakpoints 0, 4, 24 and 34, scaled by
            // 0.55 and distance.
            case for_ -> do__24(fx, do__23(tick, 0, 4, 24, 34) * 0.55f * dist, 0f);
            case do_ -> {
                do__24(fx, do__23(tick, 18, 20, 26, 34) * 0.7f * dist, 0f);
                // Seconds since tick 90: tick 100 gives 0.5 and tick 80 gives −0.5.
                float local = (tick - 90f) / 20f;
                // Called every frame with the time offset by half a second, including negative
                // values before tick 90.
                GlowRenderer.addImpact(local + 0.5f, 0.5f, 1.2f, 0.7f * dist);
                // Short flash and shake right after tick 90.
                if (local >= 0 && local < 1.5f) {
                    fx.addFlash(ICONS[level], (float) Math.exp(-local * 10) * 0.45f * dist);
                    // `Math.max` keeps any stronger shake already set on `fx` by other effects
                    // instead of lowering it.
                    fx.shake = Math.max(fx.shake, (float) Math.exp(-local * 3) * 0.8f * dist);
                }
                float surge = do__23(tick, 66, 70, 100, 130);
                // Bloom follows `do__23` with breakpoints 66, 70, 100 and 130, also merged by
                // maximum.
                fx.bloom = Math.max(fx.bloom, surge * 0.7f * dist);
            }
            case if_ -> {
                // `lift` is `do__23` with breakpoints 0, 30, 190 and 250 and scales both the bloom
                // and the vignette strength.
                float lift = do__23(tick, 0, 30, 190, 250);
                fx.bloom = Math.max(fx.bloom, 0.35f * lift * dist);
                fx.addVignette(0x0b0c10, 0.18f * lift * dist);
            }
            default -> {}
        }
    }

    // === Title flow ===

    @Override
    public void do__11(GuiGraphicsExtractor ctx, EffectFrame frame) {
        float tick = do__22(frame);
        // GUI-scaled width and height, which every layout value in `drawTitle` is derived from.
        int sw = ctx.guiWidth(), sh = ctx.guiHeight();
        switch (mode) {
            case for_ -> {
                // Title alpha is `do__23` with breakpoints 2, 8, 40 and 60, capped at 0.9.
                float alpha = do__23(tick, 2, 8, 40, 60);
                drawTitle(ctx, sw, sh, constant$23() + SUBTITLES[level] + constant$22(), TITLES[level] + constant$24(),
                    ICONS[level], alpha * 0.9f);
            }
            case do_ -> {
                // The mode `do_` title uses breakpoints 70, 76, 110 and 140 and shows the level
                // title with its letters spaced out.
                float show = do__23(tick, 70, 76, 110, 140);
                drawTitle(ctx, sw, sh, spaced(TITLES[level]), constant$25() + SUBTITLES[level],
                    ICONS[level], show);
            }
            case if_ -> {
                // No title for a player who was not nearby when the effect was created.
                if (!playerNearby) return;
                // Starts at `SPECIAL_TICK`, together with the warning sound in `do__6`, ramps over
                // 10 ticks and closes between ticks 560 and 600.
                float show = do__23(tick, SPECIAL_TICK, SPECIAL_TICK + 10, 560, 600);
                drawTitle(ctx, sw, sh, constant$26(),
                    constant$27(), ICONS[4], show);
            }
            default -> {}
        }
    }

    /** Inserts a space between every two characters. */
    private static String spaced(String title) {
        // "ABC" becomes "A B C", and an empty title stays empty.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            if (i > 0) out.append(' ');
            out.append(title.charAt(i));
        }
        return out.toString();
    }

    /** Typewriter title above an unfurling subtitle card. */
    private static void drawTitle(GuiGraphicsExtractor ctx, int sw, int sh, String title, String subtitle,
                                  int icon, float show) {
        // Nearly invisible titles are skipped entirely, including the card.
        if (show <= 0.01f) return;
        // The reveal runs 1.6 times faster than `show`, plus one character. For 10 characters at
        // show 0.25 that is 5, and the whole title shows from show 0.5625.
        int chars = Math.min(title.length(), (int) (show * title.length() * 1.6f) + 1);
        float titleCenter = Math.round(sw / 2f);

        // --- title: letter reveal, scaled to fit the screen width ---
        float size = Math.min(2.4f, sw * 0.9f
            / Math.max(1f, HudType.width(ctx, HudType.Face.DISPLAY, title, 1f, 0.8f)));
        // `size` fits the title to 90% of the screen width, capped at 2.4. A 200-wide title on a
        // 400-wide screen gets 360/200 = 1.8. `mw` is the width at that size, used to center the
        // title.
        float mw = HudType.width(ctx, HudType.Face.DISPLAY, title, size, size * 0.8f);
        // Placed 36% down the screen, lowered by the face's cap height at this size so larger text
        // keeps its top near the same line.
        float titleY = Math.round(sh * 0.36f + HudType.Face.DISPLAY.cap * size);
        // Only the revealed prefix is drawn, while the centering uses the full title width, so
        // letters appear in place without shifting.
        cyou.rimuru.mrityu.client.boss.Illl.drawText(ctx, HudType.Face.DISPLAY, title.substring(0, chars),
            Math.round(titleCenter - mw / 2f), titleY, 0f, size, size * 0.8f,
            0xfffaf0, show);

        // The card is 24 wider than the subtitle, at least 140 and at most the screen width minus
        // 16.
        float cardW = Math.min(sw - 16f, Math.max(140f,
            HudType.width(ctx, HudType.Face.LABEL, subtitle, 1.05f, 1.2f) + 24f));
        // The card opens once show reaches about 0.71 (1/1.4), briefly overshooting its full width
        // because of `easeOutBack`.
        float unfurl = easeOutBack(Mth.clamp(show * 1.4f, 0f, 1f));
        float half = Math.round(cardW * unfurl / 2f);
        // A card narrower than 4 is not drawn, and neither are its notches, text or accents.
        if (half < 2f) return;

        // --- subtitle card with side notches; text fades in as the card opens ---
        float cardY = titleY + 7f;
        // The card is 16 high and starts 7 below the title baseline.
        cyou.rimuru.mrityu.client.boss.Illl.drawSoftRect(ctx, titleCenter - half, cardY,
            half * 2f, 16f, 0, 8, 0f, 1f, show * 0.92f);
        // 3-wide, 18-high notches sit just outside the card's left and right edges and follow it
        // as it opens.
        cyou.rimuru.mrityu.client.boss.Illl.drawFrame(ctx, titleCenter - half - 3f, cardY - 1f, 3f, 18f, show);
        cyou.rimuru.mrityu.client.boss.Illl.drawFrame(ctx, titleCenter + half, cardY - 1f, 3f, 18f, show);
        // Fraction of the final width now open, remapped so that text appears at 60% open and is
        // full at 100%. Half-open gives −0.25, clamped to 0. The overshoot past 100% is also
        // clamped.
        float revealed = (half * 2f / cardW - 0.6f) / 0.4f;
        float textShow = show * Mth.clamp(revealed, 0f, 1f);
        cyou.rimuru.mrityu.client.boss.Illl.drawText(ctx, HudType.Face.LABEL, subtitle, titleCenter,
            cardY + 13f, 0.5f, 1.05f, 1.2f, 0xf0c860, textShow);

        // --- accents along the card's top edge ---
        float run = 0.2f * show;
        // A 3-high strip along the card's top edge, at 0.2 of `show`.
        GlowRenderer.addRect(ctx, titleCenter - half, cardY, half * 2f, 3f, icon, run);
        GlowRenderer.addGlow(ctx, titleCenter, cardY + 1f, 1.5f, 0.5f * show);
    }

    /** Overshoot easing for the card unfurl. */
    private static float easeOutBack(float f) {
        // f = 0 gives 0 and f = 1 gives 1. In between it can exceed 1: f = 0.8 gives 1 + 0.04·0.76
        // ≈ 1.03.
        float t = f - 1f;
        return 1f + t * t * (2.2f * t + 1.2f);
    }

    /**
     * Its parameters and return type match `type$0`. The seed is the hash of the calling class
     * name times 31 plus the hash of `s`, XORed with a fixed constant (addition binds tighter than
     * `^`).
     */
    private static Object tBQ(MethodHandles.Lookup lookup, String s, Class c, String s1) {
        int i = lookup.lookupClass().getName().hashCode() * 31 + s.hashCode() ^ 0x446f26ad;
        char[] cs = s1.toCharArray();
        for (int i1 = 0; i1 < cs.length; i1++) {
            // Each character is XORed with bits 16 and up of the next value of a linear
            // congruential sequence, and the char assignment keeps only the low 16 bits.
            i = i * 1103515245 + 12345;
            cs[i1] ^= i >>> 16;
        }
        // A long is assembled from the first four characters and an int from the first two. Any
        // other requested type gets the interned string.
        if (c == long.class) {
            return (long) cs[0] << 48 | (long) cs[1] << 32 | (long) cs[2] << 16 | cs[3];
        }
        if (c == int.class) {
            return cs[0] << 16 | cs[1];
        }
        return new String(cs).intern();
    }

    /**
     * Resolves once through `handle$0` and `Linkage$.constant`, then caches the result in cell 0.
     * On a `LinkageError` the error is cached, so every later call rethrows that same error
     * instead of retrying.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the `MethodHandle` shared by every `constant$N`, found as a static method of
     * this class with the signature from `type$0`.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(l11l.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching `LinkageError` so they
                // can be cached like any other failure.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, Class and String returning Object, the same shape as `tBQ`.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same lazy pattern as `constant$0`. Each `constant$N` uses cell N + 1, because cell 1 is
     * reserved for `handle$0`.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$8() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the post pass submitted by `do__9` for modes `for_` and `do_`.
     */
    private static String constant$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * `constant$11` to `constant$15` name the five uniforms set in `do__9`: the vec4 array and
     * four float4 groups.
     */
    private static String constant$11() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$12() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$13() {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$14() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$15() {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the post pass submitted by `renderBossPass`. `constant$17` to `constant$21` are its
     * uniform names.
     */
    private static String constant$16() {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$17() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$18() {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$19() {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$20() {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$21() {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * `constant$22` to `constant$25` are joined with `TITLES` and `SUBTITLES` entries in `do__11`.
     */
    private static String constant$22() {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$23() {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$24() {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$25() {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * `constant$26` and `constant$27` are the title and subtitle shown only in mode `if_`.
     */
    private static String constant$26() {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$27() {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    /** Lazily resolved, cached string constants and their bootstrap failures. */
    private static final class Linkage$ {
        /**
         * 29 cells: cell 0 and cells 2 to 28 for `constant$0` to `constant$27`, and cell 1 for
         * `handle$0`.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of `value` and `error` is meant to be meaningful. `get` checks `error`
         * first.
         */
        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell wins. Callers that race get back whatever is
         * stored, so all threads see one result.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap without at least two parameters or without a leading `Lookup`
         * parameter.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // `identity` on the requested class, `arguments[2]` (`String.class` here), casts
                // the bootstrap's result to that type, so a wrong type fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a `LinkageError` is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to `IncompatibleClassChangeError`, replaced by a more specific error for
            // access, missing-method and missing-field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the original exception, or its cause, for diagnostics.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
