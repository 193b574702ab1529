/*
 * Decodes a synced integer array into a running attack on the client and exposes it as a
 * renderable effect. spawn looks up the attack definition from slot 0, picks its variant, builds
 * the effect and hands it to AttackEffectManager and EffectList. The constructor reads the
 * remaining slots into a RunningAttack, and the render hooks then forward to that state.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** Client-side effect for one attack, built from the synced data array. */
public final class AttackEffect extends ClientEffect {

    /**
     * Positions are sent as fixed-point eighths, so a slot value of 20 decodes to 2.5.
     */
    static final double UNIT_SCALE = 8.0D;

    final RunningAttack state;
    final cyou.rimuru.mrityu.boss.attack.AttackDefinition attack;
    private final int extraTicks;

    private AttackEffect(BossActionPacket s, cyou.rimuru.mrityu.boss.attack.AttackDefinition attack) {
        super(s);
        this.attack = attack;
        int[] a = s.do__8();
        int castMode = readInt(a, 1);
        float peakBlend = Float.intBitsToFloat(readInt(a, 2));
        Vec3 center = readVec(a, 3);

        int attackStart = readInt(a, 6);
        // Only definitions of the IllI.new_ kind whose own count is zero take the count from slot
        // 7, clamped to 0..12; all others use their own count. sentPointCount then caps the packet
        // value by it, so unsent entries stay null and inactive.
        int pointCount = attack.do__7 == cyou.rimuru.mrityu.boss.attack.AttackDefinition.IllI.new_ && attack.new_() == 0
                ? Math.max(0, Math.min(12, readInt(a, 7))) : attack.new_();
        int sentPointCount = Math.max(0, Math.min(pointCount, readInt(a, 7)));
        Vec3[] offsets = new Vec3[pointCount];
        boolean[] active = new boolean[pointCount];
        for (int i = 0; i < sentPointCount; i++) {
            active[i] = readInt(a, 8 + i * 4) != 0;
            offsets[i] = readVec(a, 9 + i * 4);
        }
        // Each point uses four slots from index 8 (flag, then x, y, z), so with 3 points the
        // trailing block starts at 20.
        int boundsOffset = 8 + sentPointCount * 4;
        // A packet that ends before this block falls back to the center's height.
        double beamReach = boundsOffset < a.length ? a[boundsOffset] / UNIT_SCALE : center.y;
        AttackLocalFrame bb = new AttackLocalFrame(new cyou.rimuru.mrityu.boss.attack.CastFrame(center, peakBlend, 1.0D, beamReach));

        AttackPattern pattern = AttackPatternLookup.do__2(attack.int_);
        state = new RunningAttack(attack, pattern, s.if_(), castMode, s.do__7(), attackStart, bb, offsets, active);
        int flags = readInt(a, boundsOffset + 1);
        state.int__2 = (flags & 1) != 0;
        state.int__3 = readInt(a, boundsOffset + 2);
        // Clamped to at least 1, so a missing or zero slot never yields 0.
        state.new_ = Math.max(1, readInt(a, boundsOffset + 3));
        extraTicks = Math.max(0, AttackPatternLookup.do__6(pattern));
    }

    public static void spawn(BossActionPacket s) {
        int[] data = s.do__8();
        cyou.rimuru.mrityu.boss.attack.AttackDefinition attack = data.length > 0
                ? cyou.rimuru.mrityu.boss.attack.AttackRegistry.do__2(data[0]) : null;
        if (attack == null) {
            return;
        }
        // The variant number sits four slots past the start of the trailing block, counted here
        // from the unclamped slot 7 value.
        int sentPointCount = Math.max(0, readInt(data, 7));
        attack = attack.do_(readInt(data, 8 + sentPointCount * 4 + 4));
        AttackEffect attackEffect = new AttackEffect(s, attack);
        AttackEffectManager.do_(attackEffect);
        EffectList.do__2(attackEffect);
    }

    /**
     * Out-of-range indexes read as 0, so a short array decodes as zeros instead of throwing.
     */
    private static int readInt(int[] data, int i) {
        return i < data.length ? data[i] : 0;
    }

    private static Vec3 readVec(int[] data, int i) {
        return new Vec3(readInt(data, i) / UNIT_SCALE, readInt(data, i + 1) / UNIT_SCALE,
                readInt(data, i + 2) / UNIT_SCALE);
    }

    /** Age at the given partial tick, shifted back by the attack's {@code new_} offset. */
    float relativeTime(float delta) {
        return for__2(delta) - attack.new_;
    }

    @Override
    protected void do__6(Minecraft client, ClientLevel level, int age) {
    }

    @Override
    protected int do__3() {
        // Lifetime in ticks is the definition offset plus its length, the pattern tail taken in
        // the constructor, and two more.
        return attack.new_ + attack.for_() + extraTicks + 2;
    }

    @Override
    protected void do__8() {
        AttackEffectManager.if_(this);
    }

    @Override
    public boolean do__4() {
        return state.int__2;
    }

    @Override
    public Vec3 do__5() {
        return state.do__5.do__4.for__2();
    }

    @Override
    public double do__7() {
        return 1_200.0D;
    }

    @Override
    public void do__9(EffectFrame ctx, List<PostPass> passes) {
        // The manager sees this effect for the frame before the post passes are gathered; for__3
        // passes join the caller's list, while do__12 and if__4 passes are registered with flags
        // false and true.
        AttackEffectManager.do__15(this, ctx);
        passes.addAll(state.do__18.for__3());
        PostPasses.registerAll(state.do__18.do__12(), false);
        PostPasses.registerAll(state.do__18.if__4(), true);
    }

    @Override
    public void do__10(EffectFrame ctx, ScreenFx fx) {
        state.do__18.do__14(fx);
    }
}
