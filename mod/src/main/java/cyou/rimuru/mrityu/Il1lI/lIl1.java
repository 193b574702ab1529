/*
 * Registers one boss attack pattern and draws it in two ways from the same running-attack state.
 * do__5 adds a new instance to the registry under a lazily linked string key. do__2 schedules
 * particle cues at and around each hit's tick, and do_ feeds up to four beam instances into a
 * PostPassBatch and submits them to the frame's effects. Both drawing paths read the
 * AttackDefinition, a boolean flag, the current progress and the CastFrame, and return early when
 * there are no hits or progress is NaN. Every string cue comes from a Linkage cell that is filled
 * on first use and then reused, including a stored failure.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class lIl1 implements AttackPattern {
    private static final cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 ATTACK_TYPE
        = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2.for_;
    /**
     * Caps hits at four so the four-entry ALPHA_SCALE, WIDTH, BRIGHTNESS, FADE_OUT and FADE_MID
     * tables, indexed by min(i, 3), never run out.
     */
    private static final int MAX_HITS = 4;
    private static final float[] ALPHA_SCALE = {0.12f, 0.24f, 0.36f, 0.50f};
    private static final float[] WIDTH = {0.6f, 1.2f, 2.0f, 3.5f};
    private static final float[] BRIGHTNESS = {0.25f, 0.5f, 0.75f,
        1.0f};
    private static final float SPACING = 6.0f;
    /**
     * Math.ceil turns the literal into 43.0f; do_ writes it once per frame into header slot 2.
     */
    private static final float DURATION_TICKS
        = (float) Math.ceil(42.166666666666664);
    /**
     * Full turn in radians, used to wrap the atan2 facing angle into [0, TAU).
     */
    private static final double TAU = 2.0 * Math.PI;

    /**
     * Belongs to this instance and is reused on every do_ call; its instance limit also caps the
     * hit count there.
     */
    private final PostPassBatch sampler = new PostPassBatch(3);

    /**
     * Registers a fresh instance under linkedString0(); if that cell holds a linkage failure, the
     * stored error is thrown here instead.
     */
    public static void do__5(AttackPatternRegistry registry) {
        registry.do_(
            linkedString0(),
            new lIl1());
    }

    @Override
    public void do__2(RunningAttack context) {
        renderWave(context);
    }

    /**
     * Emits one lead-in cue, two cues at baseY, then per hit a lead cue, a hit cue and a
     * ground-point cue; non-final hits can also get a follow-up cue when the next hit leaves room.
     */
    private static void renderWave(RunningAttack context) {
        cyou.rimuru.mrityu.boss.attack.AttackDefinition attack
            = context.do__6();
        boolean flag = context.do_();
        // Only the first four hits are drawn even when the definition has more.
        int count = Math.min(
            attack.do__7(flag),
            MAX_HITS);
        float progress = context.do__10();
        if (count <= 0 || Float.isNaN(progress))
            return;

        II1l particles = context.do__27();
        int ordinal = ATTACK_TYPE.ordinal();
        // Start tick: when attack.new_() is positive, the later of the first entry's do__6() and
        // -attack.new_, otherwise -attack.new_, then shifted by if_[ordinal]; e.g. new_()=2,
        // do__6()=-20, new_=12 gives max(-20, -12) = -12 plus the offset. do_ repeats this
        // formula, so both must change together.
        int baseY
            = (attack.new_() > 0
                ? Math.max(
                    attack.do__14(0).do__6(),
                    -attack.new_)
                : -attack.new_)
                + cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.if_[ordinal];

        // Uses do__13 where every other timed cue uses if__3, keyed at the raw -attack.new_
        // without the if_ shift.
        particles.do__13(
            -attack.new_,
            linkedString1(),
            1.0f,
            1.0f);
        particles.if__3(
            baseY,
            linkedString2(),
            1.0f,
            1.0f);
        particles.if__3(
            baseY,
            linkedString3(),
            1.0f,
            1.0f);

        cyou.rimuru.mrityu.boss.attack.CastFrame pathState
            = context.do__29().do__4;
        // Origin and direction are computed once and shared by every hit's pathPoint call.
        Vec3 origin = originPoint(context, pathState);
        Vec3 direction = EffectList.do__15();
        for (int i = 0; i < count; i++) {
            cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIII hit
                = attack.do__8(flag, i);
            int y = hit.do_();
            // Clamps the table index to 3; the three-entry tables are read only where i is at most
            // 2.
            int idx = Math.min(i, 3);
            int last = i == count - 1 ? 1 : 0;

            // Lead cue fires for_[ordinal] ticks before the hit, faded by FADE_OUT for later hits.
            particles.if__3(
                y - cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.for_[ordinal],
                linkedString4(),
                1.0f,
                FADE_OUT[idx]);
            // The final hit takes a separate cue because the else branch reads hit i + 1, which
            // does not exist for the last one.
            if (last != 0) {
                particles.if__3(
                    y,
                    linkedString5(),
                    1.0f,
                    1.0f);
            } else {
                // Here i <= count - 2 <= 2, so idx stays within the three entries of OFFSET_SCALE,
                // FADE_IN, PARTICLE_ALPHA and PARTICLE_FADE.
                particles.if__3(
                    y,
                    linkedString6(),
                    OFFSET_SCALE[idx],
                    FADE_IN[idx]);

                // Follow-up cue tick sits int_[ordinal] ticks after this hit.
                int nextY = y + cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.int_[ordinal];
                // Gap from the follow-up tick to the next hit's lead cue; e.g. y=20, int_=3, next
                // y=30, for_=2 gives nextY=23 and free=30-2-23=5, so the cue is added, while a
                // next hit at 28 gives free=3 and it is skipped.
                int free = attack.do__8(flag, i + 1)
                    .do_()
                    - cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.for_[ordinal]
                    - nextY;
                if (free >= 4)
                    particles.if__3(
                        nextY,
                        linkedString7(),
                        PARTICLE_ALPHA[idx],
                        PARTICLE_FADE[idx]);
            }

            // hitWeight yields a 0/1-style weight that is truncated to int here and used as the
            // ring parity.
            Vec3 point = pathPoint(
                origin,
                direction,
                (int) hitWeight(hit, i),
                pathState);
            // A null point means the chosen distance passed 256 blocks, so the ground cue for that
            // hit is dropped.
            if (point != null)
                particles.do__15(
                    y,
                    linkedString8(),
                    1.0f,
                    FADE_MID[idx],
                    point);
        }
    }

    // Places a point toward the target on rings at 3 + k * 6 blocks, choosing the ring whose parity matches.
    private static Vec3 pathPoint(
            Vec3 origin,
            Vec3 target,
            int parity,
            cyou.rimuru.mrityu.boss.attack.CastFrame state) {
        // Only horizontal distance counts; height is ignored here and origin.y is kept in the
        // result.
        double dx = target.x - origin.x;
        double dz = target.z - origin.z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double along;
        // Too close to the origin: distance is 3 for parity 0 or 9 for parity 1.
        if (dist < 3.0) {
            along = 3.0 + parity * 6.0;
        } else {
            // k is the ring index just inside dist; e.g. dist=14 gives k=floor(11/6)=1.
            int k
                = (int) Math.floor(
                    (dist - 3.0) / 6.0);
            // When k's parity matches, the exact distance is kept; dist=14 with parity 1 stays at
            // 14.
            if (Math.floorMod(k, 2) == parity)
                along = dist;
            else {
                // Otherwise picks between rings 3+k*6 and 3+(k+1)*6; dist=14 with parity 0
                // compares 5 against 1 and takes 15, dist=10 compares 1 against 5 and takes 9.
                // With k=0 the outer ring is always taken.
                double up
                    = 3.0 + (k + 1) * 6.0;
                double down = 3.0 + k * 6.0;
                along = k >= 1
                    && dist - down < up - dist
                    ? down
                    : up;
            }
        }
        // Anything beyond 256 blocks returns null, which callers treat as no point.
        if (along > 256.0)
            return null;
        // With target and origin nearly coincident the direction is undefined, so the CastFrame's
        // if__2() vector is used; along was already set from the dist<3 branch.
        if (dist < 1.0E-3) {
            Vec3 fallback = state.if__2();
            dx = fallback.x;
            dz = fallback.z;
            // The 1.0E-6 floor keeps the division below finite when the fallback vector is also
            // zero.
            dist = Math.max(
                Math.sqrt(dx * dx + dz * dz),
                1.0E-6);
        }
        return new Vec3(
            origin.x + dx / dist * along,
            origin.y,
            origin.z + dz / dist * along);
    }

    @Override
    public void do_(RunningAttack context, AttackFrameFx out) {
        cyou.rimuru.mrityu.boss.attack.AttackDefinition attack
            = context.do__6();
        boolean flag = context.do_();
        // Besides the four-hit cap, count is limited by how many instances the batch can hold.
        int count = Math.min(
            Math.min(
                attack.do__7(flag),
                MAX_HITS),
            sampler.maxInstances());
        float progress = context.do__10();
        if (count <= 0 || Float.isNaN(progress))
            return;

        int ordinal = ATTACK_TYPE.ordinal();
        int offsetY = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.int_[ordinal];
        int fadeA = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.new_[ordinal];
        // Safe only because count > 0 was checked above; this is the last drawn hit, not
        // necessarily the definition's last.
        int lastY = attack
            .do__8(flag, count - 1)
            .do_();
        // The fade-out runs from endStart to endStop, and nothing is submitted once progress
        // passes endStop.
        float endStart = lastY + offsetY + fadeA;
        float endStop
            = endStart + cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.try_[ordinal];
        if (progress > endStop)
            return;

        cyou.rimuru.mrityu.boss.attack.CastFrame pathState
            = context.do__29().do__4;
        Vec3 origin = originPoint(context, pathState);
        // Same start-tick formula as in renderWave; keep the two in step.
        int baseY
            = (attack.new_() > 0
                ? Math.max(
                    attack.do__14(0).do__6(),
                    -attack.new_)
                : -attack.new_)
                + cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.if_[ordinal];
        Vec3 facing = pathState.if__2();
        // positiveModulo maps atan2's range onto [0, TAU) so the header angle is never negative.
        float angle = (float) Mth.positiveModulo(
            Math.atan2(facing.z, facing.x),
            TAU);

        // begin must run before any add on this frame.
        sampler.begin(context, 1.0f);

        float peakA = 0;
        float peakB = 0;
        boolean inWindow = false;
        // The first hit measures its elapsed time from baseY, later hits from the previous hit's
        // tick.
        int prevY = baseY;
        for (int i = 0; i < count; i++) {
            cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIII hit
                = attack.do__8(flag, i);
            int y = hit.do_();
            float delta = progress - y;
            int idx = Math.min(i, 3);

            // Per beam: elapsed time since the previous hit, time relative to this hit, and
            // context.if__5(11 + i) scaled by 64, so hit i reads slot 11 + i.
            int beam = sampler.add(
                origin,
                hitWeight(hit, i),
                progress - prevY,
                delta,
                context.if__5(11 + i) * 64.0f,
                1.0f);
            // Slot 2 gets the beam's normalised position (count 3 gives 0, 0.5, 1; a single hit
            // gives 1), a last-beam flag and the width from WIDTH.
            sampler.set(
                beam,
                2,
                count > 1
                    ? i / (float) (count - 1)
                    : 1.0f,
                i == count - 1 ? 1.0f : 0.0f,
                WIDTH[idx],
                0);

            // Ramp factor over the SPACING-tick span after the previous hit; each peak keeps the
            // largest table-scaled value seen over all hits.
            float fade
                = (float) cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.do__3(
                    prevY,
                    prevY + SPACING,
                    progress);
            peakA = Math.max(
                peakA,
                ALPHA_SCALE[idx] * fade);
            peakB = Math.max(
                peakB,
                BRIGHTNESS[idx] * fade);
            // Set when any hit landed within the last four ticks; it is passed to both submits.
            if (delta >= 0 && delta < 4.0f)
                inWindow = true;
            prevY = y;
        }

        // Multiplier for the end fade: 1 minus do__3 over endStart..endStop, applied to both
        // peaks.
        float outer = 1.0f - (float) cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.do__3(
            endStart,
            endStop,
            progress);
        float alphaA = peakA * outer;
        float alphaB = peakB * outer;

        // Grows by one per 20 ticks of progress past baseY.
        float yawStep = (progress - baseY) / 20.0f;
        sampler.setHeader(2, DURATION_TICKS, 0, 0, 0);
        out.enum_(
            cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.do__2[ordinal] * alphaB);
        // The first submit runs only until 60% of fadeA past lastY + offsetY; the second below
        // runs every frame that reaches here.
        if (progress < lastY + offsetY + 0.6f * fadeA) {
            // Slot 1 is rewritten before each submit, so the last value differs per pass: 0 here,
            // 1.0f for the second.
            sampler.setHeader(1, angle, yawStep, alphaA, 0);
            sampler.submit(
                out,
                linkedString9(),
                ATTACK_TYPE,
                inWindow,
                true);
        }
        sampler.setHeader(1, angle, yawStep, alphaA, 1.0f);
        sampler.submit(
            out,
            linkedString10(),
            ATTACK_TYPE,
            inWindow,
            false);
    }

    @Override
    public void do__3(AttackIconBuilder target, int value) {
        // The icon gets the caller's value, one do__5 call and four do__3 calls that differ only
        // in their last two numbers.
        target.do_(value);
        target.do__5(0, 0, 0.08f);
        target.do__3(0, 0, 0.20f, 0.04f);
        target.do__3(0, 0, 0.34f, 0.24f);
        target.do__3(0, 0, 0.62f, 0.04f);
        target.do__3(0, 0, 0.76f, 0.24f);
    }

    @Override
    public int do__4() {
        return 40;
    }

    /**
     * Uses the low bit of the III1 hit shape's if__2() when the hit has that shape, otherwise
     * HitParity.do__2 on the hit index.
     */
    private static float hitWeight(
            cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIII hit,
            int i) {
        if (hit.do__2() instanceof cyou.rimuru.mrityu.boss.attack.HitShape.III1 move)
            return move.if__2() & 1;
        return cyou.rimuru.mrityu.boss.attack.moves.HitParity.do__2(i);
    }

    private static Vec3 originPoint(
            RunningAttack context,
            cyou.rimuru.mrityu.boss.attack.CastFrame state) {
        // Takes do__19(0) when byte__2(0) reports it, else the CastFrame's for__2() position.
        Vec3 base
            = context.byte__2(0)
                ? context.do__19(0)
                : state.for__2();
        // Under AttackEffectManager.if__2() the height is fixed at 65.0 whatever the base height.
        if (AttackEffectManager.if__2())
            return new Vec3(base.x, 65.0, base.z);
        // A non-finite value from if__3() falls back to the base point's own y.
        double stableY = state.if__3();
        return new Vec3(
            base.x,
            Double.isFinite(stableY)
                ? stableY
                : base.y,
            base.z);
    }

    /**
     * Three entries each; read only for non-final hits, which with at most four hits have i <= 2.
     */
    private static final float[] OFFSET_SCALE = {0.78f, 0.86f, 0.93f};
    private static final float[] FADE_IN = {1, 0.96f, 0.92f};
    private static final float[] FADE_OUT = {
        1,
        0.97f,
        0.94f,
        0.91f};
    private static final float[] FADE_MID = {
        1,
        0.96f,
        0.92f,
        0.88f};
    private static final float[] PARTICLE_ALPHA = {0.9f,
        0.8f, 0.7f};
    private static final float[] PARTICLE_FADE = {0.95f,
        0.90f, 0.86f};

    // Decodes a constant with a key derived from the calling class name and the salt.
    private static Object z(
            MethodHandles.Lookup lookup,
            String salt,
            Class<?> type,
            String encoded) {
        // Java precedence makes this (nameHash * 31 + saltHash) ^ 0x2B80C4EB, with int overflow
        // wrapping.
        int key = lookup.lookupClass().getName()
                .hashCode()
            * 31
            + salt.hashCode()
            ^ 0x2B80C4EB;
        char[] chars = encoded.toCharArray();
        // Each character is XORed with the high 16 bits of the next linear congruential step, so
        // the key sequence depends only on the seed and the position.
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= (char) (key >>> 16);
        }
        // A long needs at least four characters, packed 16 bits each from high to low; an int
        // takes two.
        if (type == long.class)
            return ((long) chars[0] << 48)
                | ((long) chars[1] << 32)
                | ((long) chars[2] << 16)
                | chars[3];
        if (type == int.class)
            return (int) (chars[0] << 16)
                | chars[1];
        // Any other type yields the interned string of all decoded characters.
        return new String(chars).intern();
    }

    /**
     * Lazily fills cell 0; if linking throws a LinkageError it is stored so every later call
     * rethrows that same error instead of retrying.
     */
    private static String linkedString0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null)
            try {
                // The argument order matches linkedType: lookup, salt, requested type, encoded
                // text; the type is at index 2, which constant reads.
                cell = Linkage.keep(
                    0,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        return (String) cell.get();
    }

    /**
     * Cell 1 holds the one handle that every linkedString method passes to Linkage.constant.
     */
    private static MethodHandle linkedHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(
                            lIl1.class,
                            "",
                            linkedType()),
                    null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError first so the cell can store
                // them like any linkage error.
                cell = Linkage.keep(
                    1,
                    null,
                    Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        return (MethodHandle) cell.get();
    }

    /**
     * The (Lookup, String, Class, String) -> Object shape is the same as z's signature.
     */
    private static MethodType linkedType() {
        Class<?>[] parameters = {
            MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class};
        return MethodType.methodType(
            Object.class,
            parameters);
    }

    /**
     * linkedString1 through linkedString10 use cells 2 to 11; cell 1 is taken by the handle.
     */
    private static String linkedString1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    2,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    3,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    4,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    5,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString5() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    6,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString6() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    7,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString7() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    8,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString8() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    9,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString9() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    10,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        return (String) cell.get();
    }

    private static String linkedString10() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null)
            try {
                cell = Linkage.keep(
                    11,
                    Linkage.constant(
                        linkedHandle(),
                        MethodHandles.lookup(),
                        "",
                        String.class,
                        ""),
                    null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        return (String) cell.get();
    }

    /**
     * Lazily linked values or stored errors, one cell per index; the array of 12 covers indices 0
     * to 11.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells
            = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win under a race, and reading back returns that
         * winner, so all threads see one value or one error.
         */
        static Linkage keep(
                int index,
                Object value,
                LinkageError error) {
            cells.compareAndSet(
                index,
                null,
                new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every read.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(
                MethodHandle bootstrap,
                Object... args) {
            try {
                Object site
                    = bootstrap.invokeWithArguments(
                        args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site)
                    .getTarget()
                    .type()
                    .equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(
                    error);
            }
        }

        /**
         * Rejects handles whose first parameter is not a Lookup, runs the handle, then passes the
         * result through identity of args[2] so a result of the wrong type fails with an exception
         * that is wrapped in BootstrapMethodError.
         */
        static Object constant(
                MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type()
                    .parameterCount() < 2
                    || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity(
                    (Class<?>) args[2])
                    .invoke(
                        bootstrap
                            .invokeWithArguments(
                                args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(
                    error);
            }
        }

        static LinkageError failure(
                ReflectiveOperationException error) {
            // A LinkageError cause is returned unchanged; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default.
            if (error
                .getCause() instanceof LinkageError)
                return (LinkageError) error
                    .getCause();
            LinkageError out
                = new IncompatibleClassChangeError(
                    error.getMessage());
            if (error instanceof IllegalAccessException)
                out = new IllegalAccessError(
                    error.getMessage());
            if (error instanceof NoSuchMethodException)
                out = new NoSuchMethodError(
                    error.getMessage());
            if (error instanceof NoSuchFieldException)
                out = new NoSuchFieldError(
                    error.getMessage());
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            out.initCause(
                error.getCause() == null
                    ? error
                    : error.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(
                Throwable error)
                throws T {
            throw (T) error;
        }
    }
}
