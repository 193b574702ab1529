package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The state of one running attack on the client, made by AttackEffect from the synced data: the attack, its
 * visual pattern, the boss it belongs to, the cast mode, when it started, the frame it stands in, its points
 * (position and whether each is in play) and its time, which the attack-effect manager (AttackEffectManager) moves each frame.
 * It owns the attack's sounds (II1l), the post passes and screen levels its pattern asks for (AttackFrameFx) and the spark
 * bursts it asks for.
 */
public final class RunningAttack {
    /** The attack. */
    public final cyou.rimuru.mrityu.boss.attack.AttackDefinition do_;
    /** Where the attack stands. */
    public final AttackLocalFrame do__5;
    /** Local positions of the attack's anchors (its sounds play there). */
    public final AttackAnchors do__14 = new AttackAnchors();
    /** What the pattern asks for this frame. */
    public final AttackFrameFx do__18 = new AttackFrameFx();
    /** Seen from any distance. */
    public boolean int__2;
    /** The stage the server sent (colours switch from stage 4). */
    public int int__3;
    /** The server's count value (at least 1). */
    public int new_ = 1;
    /** Ended: its sounds stop. */
    public boolean new__2;

    private final AttackPattern pattern;
    private final int bossId;
    private final int castMode;
    private final long start;
    private final int attackStart;
    private final Vec3[] offsets;
    private final boolean[] active;
    private final List<Burst> bursts = new ArrayList<>();
    private II1l sounds;
    private float time = Float.NaN;
    private float previousTime = Float.NaN;

    public RunningAttack(cyou.rimuru.mrityu.boss.attack.AttackDefinition attack, AttackPattern pattern, int bossId, int castMode, long start,
            int attackStart, AttackLocalFrame bounds, Vec3[] offsets, boolean[] active) {
        this.do_ = attack;
        this.pattern = pattern;
        this.bossId = bossId;
        this.castMode = castMode;
        this.start = start;
        this.attackStart = attackStart;
        this.do__5 = bounds;
        this.offsets = offsets;
        this.active = active;
    }

    /** Which side of the attack's hits runs (boss.attack.AttackDefinition.do__7/do__8): that of a cast mode other than 0. */
    public boolean do_() {
        return castMode != 0;
    }

    /** The attack. */
    public cyou.rimuru.mrityu.boss.attack.AttackDefinition do__6() {
        return do_;
    }

    /** The cast mode. */
    public int do__7() {
        return castMode;
    }

    /** The key its pattern was registered under; its sounds are named after it. */
    public String do__8() {
        return pattern == null ? null : AttackPatternLookup.registry().keyOf(pattern);
    }

    /** The attack's time (ticks since the windup ended), NaN before the first frame. */
    public float do__10() {
        return time;
    }

    /** Whether the time passed {@code moment} in the last step. */
    public boolean do__11(float moment) {
        return time >= moment && !(previousTime >= moment);
    }

    /** The attack's seed: the tick it started. */
    public int do__15() {
        return (int) start;
    }

    /** Position of the point of the index (the attack's centre for a point not sent). */
    public Vec3 do__19(int index) {
        Vec3 offset = index >= 0 && index < offsets.length ? offsets[index] : null;
        return offset != null ? offset : do__5.do__4.for__2();
    }

    /** Asks for spark bursts. */
    public RunningAttack do__26() {
        return this;
    }

    /** Its sounds. */
    public II1l do__27() {
        if (sounds == null) {
            sounds = new II1l();
            sounds.do__2(this);
        }
        return sounds;
    }

    /** Where it stands. */
    public AttackLocalFrame do__29() {
        return do__5;
    }

    /** Whether it ended. */
    public boolean new__3() {
        return new__2;
    }

    /** How many points it has. */
    public int byte_() {
        return offsets.length;
    }

    /** Whether the point of the index is in play. */
    public boolean byte__2(int index) {
        return index >= 0 && index < active.length && active[index];
    }

    /** The stage the server sent. */
    public int for__2() {
        return int__3;
    }

    /** The boss the attack belongs to. */
    public int if__2() {
        return bossId;
    }

    /** Falls from 1 at {@code moment} to 0 over {@code length} ticks; 0 before. */
    public float if__4(float moment, float length) {
        if (Float.isNaN(time) || time < moment) {
            return 0F;
        }
        return Math.max(0F, 1F - (time - moment) / length);
    }

    /** A fixed value in [0, 1) of the attack and the index (varies its visuals). */
    public float if__5(int index) {
        long h = (start * 31L + bossId) * 0x9E3779B97F4A7C15L + index * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (h >>> 40) / (float) (1L << 24);
    }

    /** Its line drawing. */
    public BeamLines if__9() {
        return BeamLines.do_;
    }

    /** The tick the attack starts at, relative to the cast. */
    public int int__2() {
        return attackStart;
    }

    /** Whether its time is past the attack's end. */
    public boolean int__5() {
        return time > do_.for_();
    }

    /**
     * A spark burst: position, direction, count, speed, spread, life, colour, draw mode and layer. Drawing it is the
     * renderer's part (not rebuilt); the bursts asked for this frame are kept.
     */
    public void do__5(Vec3 at, Vector3f direction, int count, float speed, float spread, float life, int colour,
            AttackDrawModes.IIIl mode, int layer) {
        bursts.add(new Burst(at, direction, count, speed, spread, life, colour, mode, layer));
    }

    /** The pattern. */
    AttackPattern pattern() {
        return pattern;
    }

    /** Moves the time to the frame's and starts a new frame. */
    void step(float now) {
        previousTime = time;
        time = now;
        bursts.clear();
        do__18.do__2();
    }

    record Burst(Vec3 at, Vector3f direction, int count, float speed, float spread, float life, int colour,
            AttackDrawModes.IIIl mode, int layer) {
    }
}
