/*
 * Builds a screen-space post effect that follows boss attacks on the client. update runs once per
 * tick. It advances a tick counter, requests the effect texture, opens a Tracker for each listed
 * boss that reports attack infos, and eases each tracker's per-slot strengths until the tracker is
 * finished or its boss is gone. addPasses runs at render time. It blends those per-tick values
 * with the partial tick and packs them into a 64-float uniform block and a params vector,
 * producing one PostPass per boss that is still visible. Shader, uniform and texture names come
 * from constants that are linked lazily and held in LinkCache cells, one cell per accessor.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.ClientBossList;
import cyou.rimuru.mrityu.Il1lI.EffectFrame;
import cyou.rimuru.rimulib.client.render.FxTextures;
import cyou.rimuru.rimulib.client.render.PostPass;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.phys.Vec3;

public final class BossFx {
    /**
     * Resolved during class initialisation through cell 0, so a linkage failure recorded in that
     * cell is thrown as soon as BossFx is first used.
     */
    public static final String ID = id();

    private static final float GLOW_RADIUS = 15.0F;
    private static final double DEPTH_OFFSET = 5.0D;
    private static final float FADE_DISTANCE = 5.0F;
    /**
     * Converts ticks into the time base for the angles: 100 ticks plus a partial tick of 0.5 gives
     * (100 + 0.5) / 20 = 5.025.
     */
    private static final float TICKS_PER_CYCLE = 20.0F;
    /**
     * skyLightFactor rescales the sky light so that 0.24 becomes 0 and 1 stays 1.
     */
    private static final float MIN_SKY_LIGHT = 0.24F;
    /**
     * Angular speeds in radians per time unit for angle(). Indices 0 to 3 fill uniform vec 3 and
     * index 4 gives the charge phase. A negative entry turns that angle the other way.
     */
    private static final double[] SPEEDS = {0.045D, -0.070D, 0.100D, -0.140D, 0.090D};
    /**
     * Tracker slot i follows attacks whose no() equals SLOT_ORDER[i]: slot 0 follows attack 1,
     * slot 1 follows attack 2 and slot 2 follows attack 0.
     */
    private static final int[] SLOT_ORDER = {1, 2, 0};

    /**
     * Keyed by the boss's else_() id. A tracker stays in the map after its boss stops reporting
     * attacks, until isDone or until the boss is no longer listed.
     */
    private static final Map<Integer, Tracker> trackers = new HashMap<>();

    /**
     * Counts update calls, including ticks with no level loaded. It drives every animated angle.
     */
    private static long ticks;

    private BossFx() {}

    public static void update(Minecraft client) {
        // The counter advances before the level check, so the animation clock keeps running while
        // no world is loaded.
        ticks++;
        if (client.level == null) {
            trackers.clear();
            return;
        }

        for (var boss : ClientBossList.do_(client)) {
            FxTextures.request(FxTextures.qualify(
                    BossFx.textureNamespace(),
                    BossFx.texturePath()
            ));
            // A tracker is created only when the boss has at least one attack info. Once created,
            // it lives on through empty lists so the effect can fade out.
            if (!trackers.containsKey(boss.else_()) && !IIlI.getAttackInfos(boss).isEmpty()) {
                trackers.put(boss.else_(), new Tracker());
            }
        }

        var iterator = trackers.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // The boss is looked up again by id. If it is no longer listed, its tracker is dropped
            // at once with no fade.
            var boss = ClientBossList.do__3(client, entry.getKey());
            if (boss == null) {
                iterator.remove();
                continue;
            }

            entry.getValue().update(IIlI.getAttackInfos(boss));
            if (entry.getValue().isDone()) {
                iterator.remove();
            }
        }
    }

    public static void reset() {
        trackers.clear();
    }

    public static boolean isActive() {
        return !trackers.isEmpty();
    }

    public static void addPasses(EffectFrame frame, List<PostPass> out) {
        if (trackers.isEmpty()) {
            return;
        }

        var client = frame.do__2();
        float partialTick = frame.do__3();
        // timeSeconds is continuous across frames because the partial tick is added before
        // dividing.
        double timeSeconds = (ticks + partialTick) / TICKS_PER_CYCLE;
        // A single sky light value is sampled per frame, at the frame's do__4() position, and
        // shared by every boss pass.
        float skyLight = skyLightFactor(client, frame.do__4());

        for (var entry : trackers.entrySet()) {
            var boss = ClientBossList.do__3(client, entry.getKey());
            var tracker = entry.getValue();
            // Flagged bosses get no pass this frame, but their trackers are kept, so the effect
            // comes back when the flags clear.
            if (boss == null || boss.hasFlag4() || boss.hasFlag20()) {
                continue;
            }

            // Every strength is scaled by this factor. When BossPanel.do__5 returns 1, strength
            // becomes 0 and the boss is skipped by the check below.
            float menuVisibility = 1.0F - BossPanel.do__5(entry.getKey(), partialTick);
            float strength = Mth.lerp(partialTick, tracker.prevStrength, tracker.strength) * menuVisibility;
            // Passes that would be all but invisible are not emitted.
            if (strength <= 0.002F) {
                continue;
            }

            float yaw = Mth.rotLerp(partialTick, boss.enum_, boss.else_);
            Vec3 boneOrigin = boss.do__12(partialTick);
            // The light sits at DROP_OFFSET's x and y, pushed 5 units back along local z. It is
            // rotated by the boss yaw around the bone origin and then passed through frame.do_.
            Vec3 lightLocal = new Vec3(
                    cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET.x,
                    cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET.y,
                    -DEPTH_OFFSET
            );
            Vec3 lightOrigin = frame.do_(
                    cyou.rimuru.mrityu.boss.II1l.rotateOffset(boneOrigin, yaw, lightLocal)
            );
            double yawRadians = Math.toRadians(yaw);
            // Horizontal facing from yaw. At yaw 0 the facing is (1, 0, 0) and the perpendicular
            // written to vec 1 is (0, 0, 1).
            float bodyFacingX = (float) Math.cos(yawRadians);
            float bodyFacingZ = (float) Math.sin(yawRadians);
            float isFinalPhase = boss.getTier() >= 4 ? 1.0F : 0.0F;

            // Sixteen vec4s: 0 holds light position and radius, 1 the side vector and final-phase
            // flag, 2 the facing and overall strength, 3 four angles, 4 to 6 the live slots, 7 to
            // 9 their outgoing crossfades. Vecs 10 to 15 stay zero.
            var fsData = new float[64];
            put(fsData, 0, (float) lightOrigin.x, (float) lightOrigin.y, (float) lightOrigin.z, GLOW_RADIUS);
            put(fsData, 1, -bodyFacingZ, 0.0F, bodyFacingX, isFinalPhase);
            put(fsData, 2, bodyFacingX, 0.0F, bodyFacingZ, strength);
            put(fsData, 3, angle(timeSeconds, 0), angle(timeSeconds, 1), angle(timeSeconds, 2), angle(timeSeconds, 3));

            var attacks = IIlI.getAttackInfos(boss);
            float authoredFade = 0.0F;
            // Each slot looks up its live attack again so that progress and fade use this frame's
            // values. They are used only while the attack type still matches the slot id;
            // otherwise the tick-time focus is used.
            for (int i = 0; i < tracker.slots.length; i++) {
                var slot = tracker.slots[i];
                var attack = findSlot(attacks, SLOT_ORDER[i]);
                boolean sameAttack = attack != null && attack.type() == slot.id;
                float attackFade = sameAttack ? fade(attack) : 0.0F;
                // The largest fade across the three slots is written to params y.
                authoredFade = Math.max(authoredFade, attackFade);
                int slotBase = 4 + i;
                // An unused slot has id -1, which is sent as 0.
                put(fsData, slotBase, Math.max(slot.id, 0),
                        Mth.lerp(partialTick, slot.prevStrength, slot.strength) * menuVisibility,
                        sameAttack ? progress(attack) : slot.focus,
                        attackFade);
                int fadeBase = 7 + i;
                put(fsData, fadeBase, slot.fromSlot,
                        Mth.lerp(partialTick, slot.prevFade, slot.fadeAmount) * menuVisibility,
                        slot.fadeFocus,
                        0.0F);
            }

            float batchFade = authoredFade;
            float chargePhase = angle(timeSeconds, 4);
            // The lambda captures this boss's own arrays and scalars, so every boss gets an
            // independent pass.
            out.add(new PostPass(passName(), u -> {
                u.vec4s(fsUniform(), fsData);
                u.f4(paramsUniform(), chargePhase, batchFade, skyLight, 0.0F);
                u.texture(samplerUniform(), textureName());
            }));
        }
    }

    private static float skyLightFactor(Minecraft client, Vec3 position) {
        // Returns 0 with no level, or while AttackEffectManager.if__2() is true.
        if (client.level == null || cyou.rimuru.mrityu.Il1lI.AttackEffectManager.if__2()) {
            return 0.0F;
        }
        Float level = client.level.environmentAttributes()
                .getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, position);
        // A missing value counts as full light. Otherwise 0.62 becomes (0.62 - 0.24) / 0.76 = 0.5,
        // and anything at or below 0.24 clamps to 0.
        return level == null ? 1.0F : Mth.clamp((level - MIN_SKY_LIGHT) / (1.0F - MIN_SKY_LIGHT), 0.0F, 1.0F);
    }

    /**
     * Returns the last entry in list order whose alphaV is above 0.01 and whose no() equals the
     * slot or is negative. A negative no() matches every slot. Returns null if nothing qualifies.
     */
    private static IIlI.AttackInfo findSlot(List<IIlI.AttackInfo> list, int slot) {
        IIlI.AttackInfo best = null;
        for (var attack : list) {
            if ((attack.no() == slot || attack.no() < 0) && attack.alphaV() > 0.01F) {
                best = attack;
            }
        }
        return best;
    }

    private static float progress(IIlI.AttackInfo attack) {
        // Worked case: alphaH 14 and begin -9 give warmup clamp(10, 6, 24) = 10, so progress is
        // (-9 + 14) / 10 = 0.5.
        float warmup = Mth.clamp(attack.alphaH() - 4.0F, 6.0F, 24.0F);
        return Mth.clamp((attack.begin() + attack.alphaH()) / warmup, 0.0F, 1.0F);
    }

    private static float fade(IIlI.AttackInfo attack) {
        if (attack.tik() < 0.0F) {
            return 0.0F;
        }
        // Quadratic falloff over six units of tik: tik 0 gives 1, tik 3 gives 0.25, and tik 6 or
        // more gives 0. A negative tik gives 0.
        float linear = Math.max(0.0F, 1.0F - attack.tik() / 6.0F);
        return linear * linear;
    }

    private static float angle(double timeSeconds, int index) {
        // Java's % keeps the sign, so negative speeds produce angles in (-2π, 0]. For example, 10
        // time units at speed 0.100 gives 1.0 radian.
        return (float) (timeSeconds * SPEEDS[index] % (Math.PI * 2.0D));
    }

    /**
     * Writes one vec4 at float offset vec * 4. With the 64-float array, vec must be between 0 and
     * 15.
     */
    private static void put(float[] data, int vec, float a, float b, float c, float d) {
        data[vec * 4] = a;
        data[vec * 4 + 1] = b;
        data[vec * 4 + 2] = c;
        data[vec * 4 + 3] = d;
    }

    /**
     * On first use, calls bootstrap through LinkCache.constant and stores either the result or the
     * LinkageError in cell 0. Later calls read the cell and return the value or throw the stored
     * error again. LinkCache.constant wraps non-Error failures as BootstrapMethodError, which is a
     * LinkageError, so the single catch handles them.
     */
    private static String id() {
        LinkCache linked = LinkCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCache.store(0,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The handle is looked up once and kept in cell 1. A reflective failure is converted by
     * toError and cached, so every later accessor call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCache linked = LinkCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCache.store(1, MethodHandles.lookup().findStatic(BossFx.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCache.store(1, null, LinkCache.toError(error));
            } catch (LinkageError error) {
                linked = LinkCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameter list: Lookup, String, Class, String, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Uses the same lazy pattern as id() with cell 2. The result is the namespace passed to
     * FxTextures.qualify in update.
     */
    private static String textureNamespace() {
        LinkCache linked = LinkCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCache.store(2,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 3, and supplies the path half of the texture id requested in
     * update.
     */
    private static String texturePath() {
        LinkCache linked = LinkCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCache.store(3,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 4, and gives the pass name for each PostPass.
     */
    private static String passName() {
        LinkCache linked = LinkCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCache.store(4,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 5, and gives the vec4 array uniform that receives fsData.
     */
    private static String fsUniform() {
        LinkCache linked = LinkCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCache.store(5,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 6, and gives the four-float params uniform.
     */
    private static String paramsUniform() {
        LinkCache linked = LinkCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCache.store(6,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 7, and gives the sampler uniform.
     */
    private static String samplerUniform() {
        LinkCache linked = LinkCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCache.store(7,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses the same pattern with cell 8, and gives the texture bound to the sampler.
     */
    private static String textureName() {
        LinkCache linked = LinkCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCache.store(8,
                        LinkCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkCache.store(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Holds per-boss state: three slots, one per SLOT_ORDER entry, plus an overall strength that
     * ramps with any slot activity.
     */
    private static final class Tracker {
        final Slot[] slots = {
                new Slot(), new Slot(), new Slot()
        };
        float strength;
        float prevStrength;

        void update(List<IIlI.AttackInfo> attacks) {
            boolean anyActive = false;
            for (int i = 0; i < slots.length; i++) {
                var attack = findSlot(attacks, SLOT_ORDER[i]);
                slots[i].update(attack);
                anyActive |= attack != null;
            }
            prevStrength = strength;
            // Rises by 0.20 per tick while any slot has an attack, taking 5 ticks to go from 0 to
            // 1. Falls by 0.05 per tick otherwise, taking 20 ticks to go from 1 to 0.
            strength = anyActive ? Math.min(1.0F, strength + 0.20F) : Math.max(0.0F, strength - 0.05F);
        }

        boolean isDone() {
            for (var slot : slots) {
                if (slot.strength > 0.0F || slot.fadeAmount > 0.0F) {
                    return false;
                }
            }
            // prevStrength must also be zero so that the last frame, interpolating from a nonzero
            // value down to zero, is still drawn before removal.
            return strength <= 0.0F && prevStrength <= 0.0F;
        }
    }

    /**
     * id -1 means the slot has never held an attack. The fromSlot, fadeAmount, prevFade and
     * fadeFocus fields describe the previous attack while it crossfades out.
     */
    private static final class Slot {
        int id = -1;
        float strength;
        float prevStrength;
        float focus;
        float lastScore;
        int fromSlot;
        float fadeAmount;
        float prevFade;
        float fadeFocus;

        void update(IIlI.AttackInfo attack) {
            prevStrength = strength;
            prevFade = fadeAmount;
            // The crossfade decays by 0.05 per tick whether or not an attack is present.
            fadeAmount = Math.max(0.0F, fadeAmount - 0.05F);
            if (attack == null) {
                // With no attack the id is kept, so if the same attack returns, its ramp continues
                // instead of restarting.
                strength = Math.max(0.0F, strength - 0.05F);
                return;
            }

            float score = attack.begin() + attack.alphaH();
            // The slot restarts on a new type, or when the score drops by more than 2 from the
            // last tick. For example, a lastScore of 10 and a score of 7.5 gives 7.5 < 8, which
            // counts as a restart.
            if (attack.type() != id || score < lastScore - 2.0F) {
                // The old attack is handed to the crossfade only if it was visible above 0.02, and
                // it keeps its strength and focus so it fades from where it stood.
                if (id >= 0 && strength > 0.02F) {
                    fromSlot = id;
                    fadeAmount = strength;
                    prevFade = strength;
                    fadeFocus = focus;
                }
                id = attack.type();
                // prevStrength is zeroed as well, so interpolation does not blend from the old
                // attack's strength.
                strength = 0.0F;
                prevStrength = 0.0F;
            }
            lastScore = score;
            focus = progress(attack);
            float target = Mth.clamp(attack.alphaV(), 0.0F, 1.0F);
            // Strength moves toward alphaV clamped to 0..1, rising at most 0.20 and falling at
            // most 0.05 per tick. For example, 0.3 toward 1 becomes 0.5.
            strength += Mth.clamp(target - strength, -0.05F, 0.20F);
        }
    }

    // Decodes an encoded constant, keyed by the calling class and the requested name.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup la, String n, java.lang.Class<?> t, String s) {
        // Operator precedence makes this (hash * 31 + n.hashCode()) ^ constant.
        int k = la.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0x7981f8b9;
        var cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // The key advances by one linear congruential step before each character, and its
            // upper 16 bits are XORed into that character.
            k = k * 1103515245 + 12345;
            cs[i] = (char) (cs[i] ^ (k >>> 16));
        }
        // A long is built from the first four characters at 16 bits each, and an int from the
        // first two. Any other type gets the interned string.
        if (t == long.class) {
            long r = cs[0];
            r = (r << 16) | cs[1];
            r = (r << 16) | cs[2];
            r = (r << 16) | cs[3];
            return r;
        }
        if (t == int.class) {
            return (cs[0] << 16) | cs[1];
        }
        return new String(cs).intern();
    }

    // Caches each linked constant per cell and rethrows a recorded linkage failure on access.
    private static final class LinkCache {
        /**
         * Nine cells, indexed 0 to 8, match the accessors that use them.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;
        LinkCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static LinkCache store(int i, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first, and the read back returns that
            // winner, so racing callers all see the same result.
            cells.compareAndSet(i, null, new LinkCache(value, error));
            return cells.get(i);
        }
        /**
         * A stored error is thrown again on every access, not just the first.
         */
        Object get() { if (error != null) throw error; return value; }
        static Object callSite(java.lang.invoke.MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object cs = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(cs instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(bootstrapArgs[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (Error re) {
                throw re;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Rejects handles whose first parameter is not Lookup, invokes the bootstrap with the
         * arguments, and passes the result through an identity handle of the type given in
         * bootstrapArgs[2].
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) bootstrapArgs[2];
                java.lang.invoke.MethodHandle loader = java.lang.invoke.MethodHandles.identity(type);
                return loader.invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error re) {
                throw re;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, defaulting to IncompatibleClassChangeError. The
         * underlying cause is kept.
         */
        static LinkageError toError(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError) roe.getCause();
            LinkageError re = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                re = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                re = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                re = new NoSuchFieldError(roe.getMessage());
            re.initCause(roe.getCause() == null ? roe : roe.getCause());
            return re;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

}
