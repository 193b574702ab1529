package cyou.rimuru.mrityu.boss;

import net.minecraft.world.phys.Vec3;

/**
 * A boss action aimed at a player (III11, SummonAtPlayer): it runs from where the boss is toward a target point,
 * counts its age in long_ and hands each tick to do__3(age). The target is its packet's "to".
 */
public abstract class AimedBossAction extends BossAction {
    /** The point the action is aimed at. */
    protected final Vec3 if__2;
    /** Ticks the action has run. */
    protected int long_;

    protected AimedBossAction(BossActionKind kind, II1l boss, Vec3 from, Vec3 target, long seed) {
        super(kind, boss, from, seed);
        this.if__2 = target;
    }

    /** Hook: one tick, with the action's age. */
    protected abstract void do__3(int tick);

    @Override
    protected void for__2(int tick) {
        long_ = if__5 + tick;
        do__3(long_);
    }

    @Override
    protected void if__5(int tick) {
        long_ = tick;
        do__3(tick);
    }

    @Override
    public Vec3 do__7() {
        return if__2;
    }
}
