/*
 * Tracks the running attacks, abilities, pending patterns and item effects of each boss, keyed by
 * boss.else_(), and turns them into blended rig animation and cue sounds. Both tick and apply call
 * updateTimeline. It builds or matches entries from the effect lists and the boss state, advances
 * each entry's time, computes its fade alphas and frame heights, and removes entries once they
 * end. apply then blends each entry's animations into the caller's pose and publishes AttackInfo
 * records, which getAttackInfos returns while fresh; tick plays one-time cues through
 * notifyEvents. Constant strings and keys are linked lazily and cached in Linkage cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.EffectList;
import cyou.rimuru.mrityu.Il1lI.ClientEffect;
import cyou.rimuru.mrityu.boss.SkillTimings;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks the running attacks of each boss, blends their rig animations once
 * per frame and plays cue sounds at the boss position.
 */
public final class IIlI {

    /**
     * One record per running entry for a frame: type is the entry's kindId, id its KINDS index, no
     * its lane (-1 for all lanes), begin its time, alphaH its baseOffset, tik the ticks since its
     * last passed threshold (-1 if none) and alphaV its alphaA fade.
     */
    public record AttackInfo(int type, int id, int no, float begin, float alphaH, float tik, float alphaV) {}

    /**
     * Animation and sound names are built from these parts, and their lengths size ATTACKS and
     * ATTACK_BY_KIND and bound the per-lane loop in apply.
     */
    private static final String[] KINDS = {text0(), text1(), text2(), text3(), text4(), text5()};
    private static final String[] SUFFIXES = {text6(), text7(), text8()};
    // Lane order tried when a new attack slot entry is placed
    private static final int[] SLOTS = {1, 2, 0};
    private static final int[] EMPTY_SLOTS = {};
    /**
     * do__7() value of a sweep attack, which gets KINDS index 1 and kindId 2.
     */
    private static final int SPECIAL_KIND = 70;
    /**
     * Per BossActionKind a {slot, kindId, baseOffset} row as read by addEntry; a null row means
     * that action adds no ability entry unless it is case_.
     */
    private static final int[][] KIND_DATA = new int[cyou.rimuru.mrityu.boss.BossActionKind.values().length][];
    static {
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.else_.ordinal()] = new int[]{1, 18, 92};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.enum_.ordinal()] = new int[]{5, 19, 27};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.long_.ordinal()] = new int[]{2, 20, 12};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.try_.ordinal()] = new int[]{2, 21, 6};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.char_.ordinal()] = new int[]{2, 23, 24};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.int_.ordinal()] = new int[]{2, 27, 14};
        KIND_DATA[cyou.rimuru.mrityu.boss.BossActionKind.class_.ordinal()] = new int[]{2, 30, 20};
    }
    /**
     * Rows in the same {slot, kindId, baseOffset} layout; the -1 slot of CASE_DATA never indexes
     * an animation, because KIND_FOUR entries play ANY_ATTACK and skip the per-lane and per-kind
     * cues.
     */
    private static final int[] ITEM_DATA = {5, 22, 0};
    private static final int[] CASE_DATA = {-1, 17, 0};
    /**
     * Threshold list shared by every case_ entry; it still feeds the tik value of their
     * AttackInfo.
     */
    private static final float[] THRESHOLDS = {0, 7};
    /**
     * Rows for pending counts 3, 4 and 5; for count 4 the baseOffset column is replaced on each
     * update by SkillTimings values.
     */
    private static final int[] DATA_3 = {4, 24, 2};
    private static final int[] DATA_4 = {3, 25, 0};
    private static final int[] DATA_5 = {0, 26, 322};

    // Animation frame heights
    private static final float BASE_24 = 24;
    /**
     * Frames used by computeFrames: 0 to 24 and 24 to 48 while waiting for the hit, 48 at the hit
     * (first threshold minus 4), 52 at each threshold, capped at 64 between waves and at 96
     * overall.
     */
    private static final float BASE_48 = 48;
    private static final float BASE_52 = 52;
    private static final float BASE_64 = 64;
    private static final float BASE_96 = 96;
    private static final float BASE_58 = 58;
    private static final float BASE_60 = 60;

    private static final float STEP_4 = 4;
    private static final float STEP_6 = 6;
    private static final int COUNT_3 = 3;
    private static final float STEP_3 = 3;    // blend duration between two frames
    /**
     * Lead of the hit before the first threshold, and of each wave's blend before its threshold.
     */
    private static final float MARGIN_4 = 4;
    private static final float WINDOW_8 = 8;
    private static final float MARGIN_6 = 6;  // latest a sound cue may still play
    /**
     * End time of case_ entries and the smallest baseOffset that gets the cue 24 ticks after
     * start.
     */
    private static final float BASE_28 = 28;

    /**
     * Filled on first use of each path by playSound, so each event is created once.
     */
    private static final Map<String, SoundEvent> SOUNDS = new HashMap<>();

    // Entry types
    private static final int KIND_ZERO = 0; // attack slot
    private static final int KIND_ONE = 1;  // ability
    private static final int KIND_TWO = 2;  // pattern (type/start)
    private static final int KIND_THREE = 3;  // item
    private static final int KIND_FOUR = 4;  // case ability

    /**
     * stateFor clears every boss's state once more than 32 are held.
     */
    private static final Int2ObjectOpenHashMap<IIII> STATES = new Int2ObjectOpenHashMap<>();
    /**
     * Set by init on the first apply; tick does not depend on it.
     */
    private static boolean INITIALIZED;

    /**
     * ATTACKS[k][s] is the lane animation for KINDS k and SUFFIXES s; ATTACK_BY_KIND[k] is the
     * whole-kind animation played with alphaB. Parts that fail to load stay null and playAttack
     * skips them.
     */
    private static final Attack[][] ATTACKS = new Attack[KINDS.length][SUFFIXES.length];
    private static final Attack[] ATTACK_BY_KIND = new Attack[KINDS.length];
    /** Animation used for case ability entries. */
    private static Attack ANY_ATTACK;
    /** Timeline played after the boss counter jumps. */
    private static cyou.rimuru.mrityu.boss.rig.III1 TIMELINE;
    /** Reused pose buffer for blending. */
    private static cyou.rimuru.mrityu.boss.rig.BonePose SCRATCH;
    private static final int FLAG_1 = 1, FLAG_2 = 2, FLAG_4 = 4, FLAG_8 = 8,
        FLAG_16 = 16; // per entry

    /**
     * Holds only static members.
     */
    private IIlI() {}

    /** Attack infos of the last rendered frame, empty when they are stale. */
    public static List<AttackInfo> getAttackInfos(cyou.rimuru.mrityu.boss.II1l boss) {
        // lastTime starts as NaN, and any comparison with NaN is false, so a boss never rendered
        // gets an empty list; otherwise the list goes stale 2 ticks after the last apply.
        IIII st = STATES.get(boss.else_());
        if (st == null || !(Math.abs(boss.do__8().getGameTime() - st.lastTime) <= 2)) return List.of();
        return st.infos;
    }

    /**
     * Speed factor for a lane: once a hit threshold has passed, the factor
     * falls with the time since it over 20 ticks.
     */
    public static float getSpeedFactor(int kind, int slot) {
        // kind is the STATES key, and slot / 2 is compared with an entry's lane, so slots 0 and 1
        // map to lane 0, 2 and 3 to lane 1, 4 and 5 to lane 2.
        IIII st = STATES.get(kind);
        if (st == null) return 1;
        float f = 1;
        for (Entry e : st.entries) {
            if (e.finished || e.type == KIND_FOUR) continue;
            // Entries with lane -1 affect every slot.
            if (e.index >= 0 && e.index != slot / 2) continue;
            float since = elapsedSinceThreshold(e);
            // Smallest factor over matching entries, capped at 0.999; e.g. 5 ticks after a
            // threshold gives 5 / 20 = 0.25, and from 20 ticks on it stays 0.999.
            if (since >= 0) f = Math.min(f, Math.min(0.999F, since / 20));
        }
        return f;
    }

    /**
     * Loads every animation part once; SCRATCH is sized to the rig's bone count so it can hold the
     * bones of any animation.
     */
    private static void init() {
        for (int k = 0; k < KINDS.length; k++) {
            ATTACK_BY_KIND[k] = load(text10() + KINDS[k] + text9());
            for (int s = 0; s < SUFFIXES.length; s++)
                ATTACKS[k][s] = load(text12() + KINDS[k] + text11() + SUFFIXES[s]);
        }
        ANY_ATTACK = load(text13());
        TIMELINE = I1II.part(text14());
        SCRATCH = new cyou.rimuru.mrityu.boss.rig.BonePose(I1II.rigData().boneCount());
        // Set last, so if a load throws, the next apply runs init again.
        INITIALIZED = true;
    }

    /**
     * A missing part yields null instead of an Attack.
     */
    private static Attack load(String name) {
        cyou.rimuru.mrityu.boss.rig.III1 a = I1II.part(name);
        return a == null ? null : new Attack(a);
    }

    private static IIII stateFor(int kind) {
        IIII st = STATES.get(kind);
        if (st == null) {
            // Keep the map small when many boss ids come and go.
            if (STATES.size() > 32) STATES.clear();
            st = new IIII();
            STATES.put(kind, st);
        }
        return st;
    }

    /**
     * Runs at whole game time with alpha 0 and plays cues; it shares entries and prevTime with
     * apply, so both advance the same entries.
     */
    public static void tick(cyou.rimuru.mrityu.boss.II1l boss) {
        IIII st = stateFor(boss.else_());
        updateTimeline(boss, st, boss.do__8().getGameTime(), 0);
        notifyEvents(boss, st);
    }

    static void apply(cyou.rimuru.mrityu.boss.II1l boss, float alpha, float yaw,
                      cyou.rimuru.mrityu.boss.rig.BonePose group) {
        // Lazy load on the first render call.
        if (!INITIALIZED) init();
        IIII st = stateFor(boss.else_());
        long worldTime = boss.do__8().getGameTime();
        // Render time in ticks with the partial tick; e.g. game time 100 with alpha 0.25 gives
        // 100.25.
        double time = worldTime + alpha;
        // Read by getAttackInfos for its freshness check.
        st.lastTime = time;
        updateTimeline(boss, st, time, alpha);

        // 1) Per-kind animations of all running entries.
        for (Entry e : st.entries) {
            if (e.finished) continue;
            // Case-ability entries play ANY_ATTACK with alphaA, the others play their kind
            // animation with the slower alphaB.
            playAttack(e.type == KIND_FOUR ? ANY_ATTACK : ATTACK_BY_KIND[e.slot],
                e, e.type == KIND_FOUR ? e.alphaA : e.alphaB, yaw, group);
        }

        // 2) Per-lane animations; the attack infos are collected on the way.
        List<AttackInfo> infos = null;
        for (Entry e : st.entries) {
            if (e.finished) continue;
            for (int k = 0; k < SUFFIXES.length && e.type != KIND_FOUR; k++) {
                // An entry with lane -1 plays all three suffix animations, one with lane k only
                // ATTACKS[slot][k]; KIND_FOUR entries play none here but still report an
                // AttackInfo.
                if (e.index < 0 || e.index == k) playAttack(ATTACKS[e.slot][k], e, e.alphaA, yaw, group);
            }
            // Allocated only when an entry is running.
            if (infos == null) infos = new ArrayList<>(4);
            infos.add(new AttackInfo(e.kindId, e.slot, e.index,
                e.time, e.baseOffset, elapsedSinceThreshold(e), e.alphaA));
        }
        // Published read-only, or as an empty list when no entry runs.
        st.infos = infos == null ? List.of() : Collections.unmodifiableList(infos);

        // A jump of the boss counter restarts the timeline.
        int cnt = boss.class_;
        // A rise of more than 3 since the last frame places flagTime so that counter 10 would
        // start now; e.g. counter 7 at game time 500 sets flagTime 497, and the timeline starts 3
        // ticks in.
        if (cnt > st.lastCounter + 3) st.flagTime = worldTime - (10 - cnt);
        st.lastCounter = cnt;
        // Plays only inside [flagTime, flagTime + length); a NaN flagTime fails both comparisons,
        // so nothing plays before the first jump.
        if (TIMELINE != null && time - st.flagTime >= 0 && time - st.flagTime < TIMELINE.length)
            TIMELINE.apply(time - st.flagTime, 1.0, group);
    }

    /** Blends one attack animation into the group with the entry's frames. */
    private static void playAttack(Attack a, Entry e, float alpha, float yaw,
                           cyou.rimuru.mrityu.boss.rig.BonePose group) {
        // Null animations and zero alpha do no work.
        if (a == null || alpha <= 0) return;
        SCRATCH.do__2(a.plainIds);
        SCRATCH.do__2(a.specialIds);
        // Samples frame heightA with weight 1 - blend and, while blending, frame heightB with
        // weight blend; blend 0.25 mixes 75% of A with 25% of B.
        a.source.apply(e.heightA, 1.0 - e.blend, SCRATCH);
        if (e.blend > 0) a.source.apply(e.heightB, e.blend, SCRATCH);
        // Plain bones get weights 1 - alpha and alpha; special bones get 1 - alpha * (1 - yaw)
        // first, so yaw 0 gives them the same weights as plain bones.
        group.do__3(SCRATCH, a.plainIds, 1.0 - alpha, alpha);
        group.do__3(SCRATCH, a.specialIds, 1.0 - alpha * (1.0 - yaw), alpha);
    }

    private static void updateTimeline(cyou.rimuru.mrityu.boss.II1l boss, IIII st,
                               double time, float alpha) {
        int kind = boss.else_();

        // Time jumped back: drop all entries.
        if (time < st.prevTime - 2) {
            // A NaN prevTime on the first call fails this comparison, so nothing is dropped then.
            st.entries.clear();
            st.flagTime = Double.NaN;
        }
        st.prevTime = time;

        for (Entry e : st.entries) {
            // Cleared on each update; each source below marks the entries it still reports, and
            // the final loop treats unmarked ones as gone.
            e.timeSet = false;
            e.seen = false;
        }
        // Attack slots
        for (cyou.rimuru.mrityu.Il1lI.RunningAttack it : cyou.rimuru.mrityu.Il1lI.AttackEffectManager.do__5()) {
            if (it.if__2() != kind || it.int__5()) continue;
            boolean sweep = it.do__7() == SPECIAL_KIND;
            // Sweep attacks get KINDS index 1; other do__7 values take their KINDS index from
            // EMPTY_SLOTS when in its range, and are skipped otherwise.
            int slot = sweep ? 1 : it.do__7() >= 1 && it.do__7() < EMPTY_SLOTS.length ? EMPTY_SLOTS[it.do__7()] : -1;
            if (slot < 0) continue;
            float value = it.do__10();
            // Attack entries are matched by the RunningAttack object itself.
            Entry e = findEntry(st, KIND_ZERO, it);
            if (e == null) {
                e = new Entry(it, KIND_ZERO, sweep ? 2 : it.do__7(), slot, time);
                // pickSlot may start the fade-out of an older attack so that its lane can be
                // shared.
                e.index = pickSlot(st, time);
                e.baseOffset = it.int__2();
                // A NaN report starts the entry at -baseOffset, its relative time zero; e.g.
                // baseOffset 10 gives time -10.
                e.setTime(Float.isNaN(value) ? -e.baseOffset : value, time);
                e.lastInput = value;
                st.entries.add(e);
            } else if (!Float.isNaN(value) && value != e.lastInput) {
                e.setTime(value, time);
                e.lastInput = value;
            }
            e.seen = true;
            // Thresholds are recomputed when the flag changes.
            boolean flag = it.do_();
            if (e.thresholds == null || e.lastFlag != flag) {
                e.lastFlag = flag;
                // First threshold from offsetFor, followed by the attack's hit times for this
                // flag.
                e.thresholds = thresholdsFor(it.do__6(), flag, offsetFor(e.baseOffset));
            }
        }
        // Ability slot
        cyou.rimuru.mrityu.boss.BossActionKind spell = boss.currentAction();
        // Only actions with a KIND_DATA row, plus case_, add an ability entry.
        if (spell != null && (KIND_DATA[spell.ordinal()] != null || spell == cyou.rimuru.mrityu.boss.BossActionKind.case_)) {
            // The high 32 bits hold the action ordinal and the low bits the masked action tick, so
            // each new start of the same action gets a new key.
            long abilityKey = ((long) spell.ordinal() << 32) | (boss.getActionTick() & number15());
            int aKind = spell == cyou.rimuru.mrityu.boss.BossActionKind.case_ ? KIND_FOUR : KIND_ONE;
            Entry ab = findEntry(st, aKind, abilityKey);
            // keyA holds the last key added, so an ability removed after finishing is not added
            // again while the boss still reports it.
            if (ab == null && abilityKey != st.keyA) {
                st.keyA = abilityKey;
                if (spell == cyou.rimuru.mrityu.boss.BossActionKind.case_) {
                    ab = addEntry(st, abilityKey, KIND_FOUR, CASE_DATA, time);
                    ab.thresholds = THRESHOLDS;
                } else {
                    if (spell == cyou.rimuru.mrityu.boss.BossActionKind.char_)
                        // This ability ends all other running entries.
                        for (Entry other : st.entries)
                            setStartIfUnset(other, time);
                    // Uses the row's slot, kindId and baseOffset.
                    ab = addEntry(st, abilityKey, KIND_ONE, KIND_DATA[spell.ordinal()], time);
                    // For enum_ targetTime is 230 - 27 = 203 in entry time, which moves its end
                    // time and final frame hold onto the target-based path.
                    if (spell == cyou.rimuru.mrityu.boss.BossActionKind.enum_)
                        ab.targetTime = 230 - ab.baseOffset;
                }
            }
            // Ticks since the action began minus baseOffset; e.g. 40 ticks with baseOffset 12
            // gives 28.
            if (ab != null)
                ab.setTime((float) (time - boss.getActionTick()) - ab.baseOffset, time);
        }

        // Pattern slot
        int evoType = boss.getPendingCount();
        // Only pending counts 3, 4 and 5 add a pattern entry.
        int[] evoData = evoType == 3 ? DATA_3 : evoType == 4 ? DATA_4 : evoType == 5 ? DATA_5 : null;
        if (evoData != null) {
            long evoKey = ((long) evoType << 32) | (boss.getPendingTick() & number16());
            Entry ev = findEntry(st, KIND_TWO, evoKey);
            // keyB blocks re-adding a finished pattern in the same way keyA does for abilities.
            if (ev == null && evoKey != st.keyB) {
                st.keyB = evoKey;
                ev = addEntry(st, evoKey, KIND_TWO, evoData, time);
            }
            if (ev != null) {
                SkillTimelines.IIII tt = SkillTimelines.do__4(kind, boss.getPendingTick());
                // Timeline data is used only when it exists for this tick and its if_ matches the
                // pending count.
                boolean shown = tt != null && tt.if_ == evoType;
                float vb = evoData[2];
                // For count 4 the offset is the timeline's int_ when shown and not negative, else
                // the SkillTimings default, plus SkillTimings.for_.
                if (evoType == 4)
                    vb = (shown && tt.int_ >= 0 ? tt.int_ : SkillTimings.if_(evoType)) + SkillTimings.for_(evoType);
                // A changed offset also replaces the thresholds with the single first one.
                if (vb != ev.baseOffset) {
                    ev.baseOffset = vb;
                    ev.thresholds = new float[]{offsetFor(vb)};
                }
                // Time comes from the timeline's do_(alpha) when shown, else from ticks since the
                // pending tick.
                ev.setTime((shown ? tt.do_(alpha) : (float) (time - boss.getPendingTick())) - ev.baseOffset, time);
            }
        }

        // Item slot
        ClientEffect es = EffectList.do__8(cyou.rimuru.mrityu.boss.BossActionKind.byte_);
        // Only an effect whose if_() matches this boss is used; lastItem keeps a finished effect
        // from being added again.
        if (es != null && es.if_() == kind) {
            Entry in = findEntry(st, KIND_THREE, es);
            if (in == null && es != st.lastItem) {
                st.lastItem = es;
                in = addEntry(st, es, KIND_THREE, ITEM_DATA, time);
            }
            if (in != null) in.setTime(es.for__2(alpha) - in.baseOffset, time);
        }

        // When set, every entry starts fading out.
        boolean finalize = boss.isDead() || (spell != null && spell.if_());

        // An explicit iterator lets finished entries be removed during the loop.
        Iterator<Entry> it = st.entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Entries not updated this tick advance with the clock.
            if (!e.timeSet) {
                // Continues from the last offset: an entry set to 10 at clock 100 has elapsed -90
                // and reads 13 at clock 103.
                e.time = (float) (time + e.elapsed);
                // An attack or pattern entry whose source stopped before its last threshold starts
                // fading at once.
                if (!e.seen && (e.type == KIND_ZERO || e.type == KIND_TWO) && e.time < e.thresholds[e.thresholds.length - 1])
                    setStartIfUnset(e, time);
            }
            if (finalize) setStartIfUnset(e, time);
            // Case entries end at 28; otherwise the last threshold + 44, or with a target time
            // target - 2 + 38; e.g. last threshold 20 ends at 64.
            float endTime = e.type == KIND_FOUR ? BASE_28
                : Float.isNaN(e.targetTime)
                ? e.thresholds[e.thresholds.length - 1] + BASE_96 - BASE_52
                : e.targetTime - 2 + BASE_96 - BASE_58;
            // An entry also ends 8 ticks after its fade-out began.
            e.finished = e.time >= endTime || time - e.startTime >= 8;
            if (e.finished) {
                // Attack slots still reported by the boss are kept.
                if (e.type != KIND_ZERO || !e.seen) it.remove();
            } else {
                // Fade out towards the end time and after the start of the fade-out.
                double out = smoothstep((endTime - e.time) / 8)
                    * (Double.isNaN(e.startTime) ? 1 : smoothstep(1 - (time - e.startTime) / 8));
                // Fade in since creation.
                e.alphaA = (float) (smoothstep((time - e.createdAt) / 4) * out);
                e.alphaB = (float) (smoothstep((time - e.createdAt) / 6) * out);

                if (e.type == KIND_FOUR) {
                    // Case entries sample their animation at entry time directly, with no blend.
                    e.heightA = e.time;
                    e.blend = 0;
                } else {
                    computeFrames(e);
                }
            }
        }
    }

    /** Plays the cue sounds of all entries that are not fading out. */
    private static void notifyEvents(cyou.rimuru.mrityu.boss.II1l boss, IIII st) {
        for (Entry e : st.entries) {
            if (e.finished || !Double.isNaN(e.startTime)) continue;
            // Entry time at its start, since time runs from -baseOffset.
            float zero = -e.baseOffset;
            // Start cue for every entry type.
            if (tryFlag(e, FLAG_1, zero)) playSound(boss, text17());

            if (e.type == KIND_FOUR) continue;
            // First threshold.
            float raise = e.thresholds[0];
            boolean steep = !Float.isNaN(e.targetTime);

            // t2 is the ticks from the start to the hit; e.g. baseOffset 12 gives threshold 0 and
            // t2 8, so this cue plays at the start only when t2 is at least 2.
            float t2 = raise - MARGIN_4 + e.baseOffset;
            if (t2 >= 2 && tryFlag(e, FLAG_2, zero))
                playSound(boss, text19() + KINDS[e.slot] + text18());
            // Entries without a target time cue at the hit, 4 ticks before the first threshold.
            if (!steep && tryFlag(e, FLAG_4, raise - MARGIN_4))
                playSound(boss, text21() + KINDS[e.slot] + text20());
            // Entries with baseOffset 28 or more cue 24 ticks after their start.
            if (e.baseOffset >= BASE_28 && tryFlag(e, FLAG_8, zero + BASE_24))
                playSound(boss, text22());
            // KINDS index 2 cues at its first threshold, index 5 at its target; both use FLAG_16.
            if ((e.slot == 2 && tryFlag(e, FLAG_16, raise))
                || (e.slot == 5 && tryFlag(e, FLAG_16, targetOf(e))))
                playSound(boss, text23());

            // One sound per passed threshold, skipped when already too late.
            while (e.thresholdIndex < e.thresholds.length && e.time >= e.thresholds[e.thresholdIndex]) {
                if (e.time - e.thresholds[e.thresholdIndex] <= MARGIN_6)
                    playSound(boss, text24());
                // thresholdIndex starts at 1, so thresholds[0] plays no sound here.
                e.thresholdIndex++;
            }
        }
    }

    /** Hit time of an entry: the target time if set, else derived from the thresholds. */
    private static float targetOf(Entry e) {
        // A set target time wins.
        if (!Float.isNaN(e.targetTime)) return e.targetTime;
        float[] t = e.thresholds;
        int ti = 0;
        while (ti + 1 < t.length && t[ti + 1] - t[ti] < 12) ti++;
        return t[ti] + BASE_60 - BASE_52;
    }

    /** One-time flag: set once the target is reached, true only if not too late. */
    private static boolean tryFlag(Entry e, int flag, float target) {
        // Fires at most once per flag; when checked more than MARGIN_6 late it only sets the flag,
        // e.g. target 10 first seen at time 17 plays nothing.
        if ((e.flags & flag) != 0 || e.time < target) return false;
        e.flags |= flag;
        return e.time - target <= MARGIN_6;
    }

    /** Plays a sound at the boss position. */
    private static void playSound(cyou.rimuru.mrityu.boss.II1l boss, String path) {
        // Event of the mod namespace with a fixed range of 96, created once per path.
        SoundEvent se = SOUNDS.computeIfAbsent(path,
            s -> SoundEvent.createFixedRangeEvent(Identifier.fromNamespaceAndPath(text25(),
                text26() + s), 96));
        Vec3 p = boss.getDropPosition(cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET);
        // Plays in the HOSTILE category at volume 1 and pitch 1.
        Minecraft.getInstance().getSoundManager()
            .play(new SimpleSoundInstance(se, SoundSource.HOSTILE, 1, 1,
                SoundInstance.createUnseededRandom(), p.x, p.y, p.z));
    }

    private static Entry findEntry(IIII st, int type, Object key) {
        for (Entry e : st.entries) {
            // Keys are RunningAttack objects, boxed Long keys or ClientEffect objects, all
            // compared with equals.
            if (e.type == type && e.key.equals(key)) return e;
        }
        return null;
    }

    private static Entry addEntry(IIII st, Object key, int type, int[] data, double now) {
        // data holds {slot, kindId, baseOffset}; thresholds start with only the first one.
        Entry e = new Entry(key, type, data[1], data[0], now);
        e.baseOffset = data[2];
        e.thresholds = new float[]{offsetFor(e.baseOffset)};
        st.entries.add(e);
        return e;
    }

    /** Starts the fade-out of an entry unless it already started. */
    private static void setStartIfUnset(Entry e, double now) {
        if (Double.isNaN(e.startTime)) e.startTime = now;
    }

    /** Picks a free lane, or frees the one whose entry is furthest past its last threshold. */
    private static int pickSlot(IIII st, double now) {
        // Lanes are tried in the order 1, 2, 0; only an active attack entry that is not fading
        // holds a lane.
        for (int slot : SLOTS) {
            boolean taken = false;
            for (Entry e : st.entries)
                taken |= e.type == KIND_ZERO && !e.finished && Double.isNaN(e.startTime)
                    && e.index == slot;
            if (!taken) return slot;
        }
        Entry oldest = null;
        float oldestT = 0;
        for (Entry e : st.entries) {
            if (e.type == KIND_ZERO && !e.finished && Double.isNaN(e.startTime)) {
                float t = e.time - e.thresholds[e.thresholds.length - 1];
                // The first candidate is replaced only by one that is further past its last
                // threshold and past it at all.
                if (oldest == null || t > Math.max(0, oldestT)) {
                    oldest = e;
                    oldestT = t;
                }
            }
        }
        // With no active attack entry, lane 1 is used.
        if (oldest == null) return SLOTS[0];
        // The chosen entry starts fading and its lane goes to the new entry.
        setStartIfUnset(oldest, now);
        return oldest.index;
    }

    /** First threshold of an entry, never below 0. */
    private static float offsetFor(float baseOffset) {
        // E.g. baseOffset 0 gives 4, and 10 gives 0.
        return Math.max(0, (float) MARGIN_4 - baseOffset);
    }

    /** Thresholds from the attack's hit times, dropping hits closer than MARGIN_6 to the previous one. */
    private static float[] thresholdsFor(cyou.rimuru.mrityu.boss.attack.AttackDefinition attack,
                                 boolean sweep, float origin) {
        // Sized for every hit plus the origin, then trimmed to those kept; origin 0 with hits 3,
        // 8, 12, 20 keeps 0, 8, 20, since 3 is within 6 of 0 and 12 within 6 of 8.
        int extra = attack.do__7(sweep);
        float[] t = new float[extra + 1];
        t[0] = origin;
        int n = 1;
        for (int i = 0; i < attack.do__7(sweep); i++) {
            float at = attack.do__8(sweep, i).do_();
            if (at >= t[n - 1] + MARGIN_6) t[n++] = at;
        }
        return Arrays.copyOf(t, n);
    }

    /** Time since the last passed threshold, -1 if none has passed. */
    private static float elapsedSinceThreshold(Entry e) {
        float since = -1;
        // Thresholds are ascending, so later passes overwrite earlier ones and the result counts
        // from the last passed threshold.
        for (float th : e.thresholds) if (e.time >= th) since = e.time - th;
        return since;
    }

    /** Computes the animation frames and their blend for an entry. */
    private static void computeFrames(Entry e) {
        float time = e.time;
        float[] th = e.thresholds;
        // The hit comes 4 ticks before the first threshold.
        float hit = th[0] - MARGIN_4;
        e.blend = 0;

        if (time < th[0]) {
            // preHeight is the ticks from the entry's start to the hit; preferred caps the first
            // stage at 24 ticks.
            float preHeight = hit + e.baseOffset;
            float preferred = Math.min((float) BASE_24, preHeight);
            float wait = Math.max(0, time + e.baseOffset);
            // From the hit on, frames run up from 48; a lead of 2 to 24 ticks blends over from
            // frame 24 during the first 3 ticks.
            if (time >= hit) {
                e.heightA = BASE_48 + time - hit;
                if (preHeight >= 2 && preHeight <= BASE_24 && time - hit < STEP_3) {
                    e.heightB = e.heightA;
                    e.heightA = BASE_24;
                    e.blend = (float) smoothstep((time - hit) / STEP_3);
                }
            } else if (preHeight < 2) {
                // A lead under 2 ticks holds frame 48.
                e.heightA = BASE_48;
            } else if (wait < preferred) {
                // The first preferred ticks map to frames 0 to 24; e.g. preHeight 30 and wait 12
                // give 24 * 12 / 24 = 12.
                e.heightA = BASE_24 * wait / preferred;
            } else {
                // The rest of the wait stretches over frames 24 to 48; e.g. preHeight 30 and wait
                // 27 give 24 + 24 * 3 / 6 = 36.
                e.heightA = preHeight - preferred < 0.001F
                    ? BASE_48
                    : BASE_24 + BASE_24 * (wait - preferred) / (preHeight - preferred);
            }
        } else {
            // Find the current wave and blend over from the previous one.
            int hi = 0;
            while (hi + 1 < th.length && time >= th[hi + 1] - MARGIN_4) hi++;
            // Wave 0 needs no blend; later waves blend from the previous one over 3 ticks, e.g.
            // threshold 20 at time 17 gives phase 1/3.
            float phase = hi == 0 ? 1 : (time - (th[hi] - MARGIN_4)) / STEP_3;
            if (phase < 1) {
                e.heightA = computeFrame(e, hi - 1, time);
                e.heightB = computeFrame(e, hi, time);
                e.blend = (float) smoothstep(phase);
            } else {
                e.heightA = computeFrame(e, hi, time);
            }
        }
    }

    /** Frame height in the given wave. */
    private static float computeFrame(Entry e, int wave, float time) {
        // Frame 52 at the wave's threshold, moving one frame per tick.
        float base = BASE_52 + time - e.thresholds[wave];
        // Waves before the last stay within frames 48 to 64.
        if (wave < e.thresholds.length - 1)
            return Math.max(BASE_48, Math.min(BASE_64, base));
        if (Float.isNaN(e.targetTime)) return Math.min(BASE_96, base);
        // Hold at BASE_58 until 2 ticks before the target time.
        if (base > BASE_58) {
            // E.g. target 100 and threshold 90: time 97 gives 59, held at 58; time 100 gives 60.
            float into = e.targetTime - 2;
            base = time < into ? BASE_58 : BASE_58 + time - into;
        }
        return Math.min(BASE_96, base);
    }

    private static double smoothstep(double t) {
        // Clamped to [0, 1], then 3c² - 2c³: 0 at 0, 0.5 at 0.5, 1 at 1.
        double c = Math.max(0, Math.min(1, t));
        return c * c * (3 - 2 * c);
    }

    /** An animation with its bone ids split into plain and special ones. */
    private static final class Attack {
        final cyou.rimuru.mrityu.boss.rig.III1 source;
        final int[] plainIds;
        final int[] specialIds;

        Attack(cyou.rimuru.mrityu.boss.rig.III1 source) {
            this.source = source;
            // AttackPoseStages.do__2 splits the bones into two groups, so that playAttack can
            // weight them differently.
            this.plainIds = Arrays.stream(source.distinctBones()).filter(i -> !cyou.rimuru.mrityu.client.boss.AttackPoseStages.do__2(i)).toArray();
            this.specialIds = Arrays.stream(source.distinctBones()).filter(cyou.rimuru.mrityu.client.boss.AttackPoseStages::do__2).toArray();
        }
    }

    private static final class Entry {
        /**
         * Identity used by findEntry.
         */
        final Object key;
        final int type; // KIND_*
        /**
         * Reported as AttackInfo.type.
         */
        final int kindId;
        final int slot;     // index into KINDS
        final double createdAt;

        int index = -1;    // lane, -1 for all lanes
        /**
         * Ticks from the start to relative time zero; time starts at -baseOffset.
         */
        float baseOffset;
        /**
         * Ascending and never empty; the first value comes from offsetFor.
         */
        float[] thresholds;
        /**
         * Flag the thresholds were built for; a change rebuilds them.
         */
        boolean lastFlag;
        /**
         * NaN unless set, as for enum_; when set it changes the end time and the final wave's
         * hold.
         */
        float targetTime = Float.NaN;
        float time;                    // current entry time
        double elapsed;                // time minus clock at the last update
        /**
         * timeSet marks time set this update and seen marks an entry reported this update; both
         * are cleared at the start of each updateTimeline.
         */
        boolean timeSet;
        boolean seen;
        float lastInput = Float.NaN;
        int flags;       // FLAG_* of sounds already played
        /**
         * Next threshold checked for the per-threshold sound; it starts past thresholds[0].
         */
        int thresholdIndex = 1;
        double startTime = Double.NaN; // start of the fade-out

        /**
         * Recomputed on each update; a finished attack that is still reported stays listed but
         * plays nothing.
         */
        boolean finished;
        /**
         * alphaA and alphaB fade in over 4 and 6 ticks; heightA and heightB are the sampled frames
         * and blend is the weight of heightB.
         */
        float alphaA, alphaB;
        float heightA, heightB;
        float blend;

        Entry(Object key, int type, int kindId, int slot, double createdAt) {
            this.key = key;
            this.type = type;
            this.kindId = kindId;
            this.slot = slot;
            this.createdAt = createdAt;
        }

        /**
         * Keeps the offset from the clock, so the entry advances on its own once its source stops
         * reporting.
         */
        void setTime(float time, double now) {
            this.time = time;
            this.elapsed = time - now;
            this.timeSet = true;
            this.seen = true;
        }
    }

    /**
     * Per-boss state: entries, the last published infos, time bookkeeping and the last added keys
     * that stop removed entries from being added again.
     */
    private static final class IIII {
        final List<Entry> entries = new ArrayList<>();
        List<AttackInfo> infos = List.of();
        /**
         * lastTime is the render time of the last apply; prevTime is the time of the last update,
         * used to detect backward jumps.
         */
        double lastTime = Double.NaN;
        double prevTime = Double.NaN;
        /**
         * Start values of keyA and keyB come from linked constants.
         */
        long keyA = number27();
        long keyB = number28();
        Object lastItem;
        int lastCounter;
        /**
         * NaN until the boss counter first jumps.
         */
        double flagTime = Double.NaN;

        private static Object tpW(MethodHandles.Lookup lookup, String name, Class type, String packed) {
            // + binds tighter than ^, so the fixed XOR applies to classHash * 31 + nameHash.
            int k = lookup.lookupClass().getName().hashCode() * 31
                + name.hashCode() ^ 0x26f8aa7f;
            char[] cs = packed.toCharArray();
            for (int i = 0; i < cs.length; i++) {
                // A linear congruential step for each char; bits 16 and up of the state are XORed
                // into it.
                k = k * 1103515245 + 12345;
                cs[i] ^= k >>> 16;
            }
            // long and int results are built from the first four or two chars; anything else
            // becomes an interned string.
            if (type == long.class)
                return (long) cs[0] << 48 | (long) cs[1] << 32 | (long) cs[2] << 16 | cs[3];
            if (type == int.class) return cs[0] << 16 | cs[1];
            return new String(cs).intern();
        }

        private static long number27() {
            // Cells 28 to 30 belong to this class and 0 to 27 to the outer class, which fills the
            // 31-cell array.
            Linkage linked = Linkage.cells.get(28);
            if (linked == null) {
                try {
                    linked = Linkage.keep(28,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(28, null, error);
                }
            }
            return (long) linked.get();
        }

        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(29);
            if (linked == null) {
                try {
                    // Resolved once; a reflective failure becomes the matching LinkageError
                    // through Linkage.failure and is cached.
                    linked = Linkage.keep(29, MethodHandles.lookup().findStatic(IIII.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(29, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(29, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] schema = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, Class.class, String.class
            };
            // Signature (Lookup, String, Class, String) returning Object, the shape of tpW and wr.
            return MethodType.methodType(Object.class, schema);
        }

        private static long number28() {
            // Linked into cell 30 like number27; a cached failure is rethrown on every call.
            Linkage linked = Linkage.cells.get(30);
            if (linked == null) {
                try {
                    linked = Linkage.keep(30,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(30, null, error);
                }
            }
            return (long) linked.get();
        }
    }

    // Decodes a packed constant; the key depends on the calling class name.
    private static Object wr(MethodHandles.Lookup lookup, String name, Class type, String packed) {
        // Same scheme as IIII.tpW with a different XOR constant, so values packed for one class do
        // not decode in the other.
        int k = lookup.lookupClass().getName().hashCode() * 31
            + name.hashCode() ^ 0xf896025b;
        char[] cs = packed.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            k = k * 1103515245 + 12345;
            cs[i] ^= k >>> 16;
        }
        if (type == long.class)
            return (long) cs[0] << 48 | (long) cs[1] << 32 | (long) cs[2] << 16 | cs[3];
        if (type == int.class) return cs[0] << 16 | cs[1];
        return new String(cs).intern();
    }

    /**
     * Every textN and numberN works the same way: the first call invokes the bootstrap through
     * Linkage.constant and stores the value or LinkageError in its own cell, and later calls
     * return or rethrow that stored outcome. Cell 0 gives KINDS[0].
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the outer class's bootstrap handle, resolved once like IIII's.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIlI.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] schema = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, Class.class, String.class
        };
        return MethodType.methodType(Object.class, schema);
    }

    /**
     * Gives KINDS[1].
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives KINDS[2], which also selects the FLAG_16 cue at the first threshold.
     */
    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives KINDS[3].
     */
    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives KINDS[4].
     */
    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives KINDS[5], which also selects the FLAG_16 cue at the target.
     */
    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives SUFFIXES[0], the lane 0 animation suffix.
     */
    private static String text6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives SUFFIXES[1].
     */
    private static String text7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Gives SUFFIXES[2].
     */
    private static String text8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Closing part of each per-kind animation name.
     */
    private static String text9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Opening part of each per-kind animation name.
     */
    private static String text10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Separator between kind and suffix in lane animation names.
     */
    private static String text11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Opening part of each lane animation name.
     */
    private static String text12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the ANY_ATTACK part.
     */
    private static String text13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the TIMELINE part.
     */
    private static String text14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Mask applied to the action tick in ability keys.
     */
    private static long number15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Mask applied to the pending tick in pattern keys.
     */
    private static long number16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Path of the start cue.
     */
    private static String text17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Closing part of the start-lead cue path.
     */
    private static String text18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Opening part of the start-lead cue path.
     */
    private static String text19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Closing part of the hit cue path.
     */
    private static String text20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Opening part of the hit cue path.
     */
    private static String text21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Path of the cue 24 ticks after start.
     */
    private static String text22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Path of the FLAG_16 cue.
     */
    private static String text23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Path of the per-threshold cue.
     */
    private static String text24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Namespace of every cue sound.
     */
    private static String text25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Path prefix of every cue sound.
     */
    private static String text26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                    Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Write-once cache: each cell holds either a linked value or the LinkageError from linking it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int id, Object value, LinkageError rule) {
            // compareAndSet keeps the first stored outcome when two threads link the same cell,
            // and both callers then return that outcome.
            cells.compareAndSet(id, null, new Linkage(value, rule));
            return cells.get(id);
        }

        Object get() {
            // A stored failure is rethrown on every call, so linking is not retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error rule) { throw rule; } catch (Throwable expr) { throw new BootstrapMethodError(expr); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first; its result is converted through identity
                // to the requested type in args[2], and any non-Error throwable is wrapped in
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error rule) { throw rule; } catch (Throwable expr) { throw new BootstrapMethodError(expr); }
        }

        static LinkageError failure(ReflectiveOperationException expr) {
            // A LinkageError cause is reused directly; otherwise access, missing method and
            // missing field failures map to their Error counterparts, defaulting to
            // IncompatibleClassChangeError, with the cause attached.
            if (expr.getCause() instanceof LinkageError) return (LinkageError) expr.getCause();
            LinkageError rule = new IncompatibleClassChangeError(expr.getMessage());
            if (expr instanceof IllegalAccessException) rule = new IllegalAccessError(expr.getMessage());
            if (expr instanceof NoSuchMethodException) rule = new NoSuchMethodError(expr.getMessage());
            if (expr instanceof NoSuchFieldException) rule = new NoSuchFieldError(expr.getMessage());
            rule.initCause(expr.getCause() == null ? expr : expr.getCause());
            return rule;
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> RuntimeException pass(Throwable expr) throws E {
            throw (E) expr;
        }
    }
}
