package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.boss.attack.AttackDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The server cast of one boss.attack attack (action kind goto_): each tick fires what the attack's timeline holds for
 * that tick and side (markers placed at the boss's target, hits, impacts, areas), hurts the encounter's players each
 * active hit covers (each once per hit), and ends when the timeline ends. Synced like every action, its ints in the
 * layout the client's AttackEffect reads.
 */
final class AttackCast extends BossAction implements AttackDefinition.Runner {
    private final AttackDefinition attack;
    private final boolean side;
    private final float yaw;
    private final AttackDefinition.II11 cast;
    private final List<Active> active = new ArrayList<>();
    private int tick = -1;

    /** A hit that has fired: its shape, the tick it fired and whom it hurt. */
    private record Active(AttackDefinition.IIII hit, cyou.rimuru.mrityu.boss.attack.HitShape shape, int start, Set<UUID> hurt) {}

    AttackCast(II1l boss, AttackDefinition attack, boolean side, long seed) {
        super(BossActionKind.goto_, boss, seed);
        this.attack = attack;
        this.side = side;
        this.yaw = boss.byte_();
        cyou.rimuru.mrityu.boss.attack.CastFrame frame = new cyou.rimuru.mrityu.boss.attack.CastFrame(do__3, yaw, 1.0D,
                do__12(do__3.x, do__3.z));
        this.cast = new AttackDefinition.II11(do__2, frame, new Vec3[attack.new_()], seed);
    }

    @Override
    protected void for__2(int tick) {
        this.tick = tick;
        attack.fire(tick, side, cast, this);
        II1l boss = do_();
        active.removeIf(hit -> tick - hit.start() >= hit.hit().ticks());
        for (Active hit : active) {
            for (ServerPlayer player : for__3()) {
                if (BossDamage.do_(player) && !hit.hurt().contains(player.getUUID())
                        && hit.shape().hits(player.position(), cast, tick - hit.start())) {
                    hit.hurt().add(player.getUUID());
                    BossDamage.do__4(do__2, player, boss, hit.hit().damage(), cast.do__2().for__2(), hit.hit().knockback());
                }
            }
        }
    }

    @Override
    protected boolean do__10() {
        return super.do__10() || tick >= attack.length();
    }

    @Override
    public void marker(int index, cyou.rimuru.mrityu.boss.attack.AttackMarker marker) {
        II1l boss = do_();
        LivingEntity target = boss.getTarget();
        cast.do__3()[index] = marker.place(cast.do__2(), boss.do__11(), target != null ? target.position() : null,
                target != null ? target.getDeltaMovement() : Vec3.ZERO, this::do__12);
        if__7();
    }

    @Override
    public void hit(AttackDefinition.IIII hit, cyou.rimuru.mrityu.boss.attack.HitShape shape) {
        active.add(new Active(hit, shape, tick, new HashSet<>()));
    }

    @Override
    public void area(cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII area) {
        area.place(do__2);
    }

    /** id, side, yaw bits, centre, target id, marker count, (placed, x, y, z) per marker, ground, flags, 0, weight, stage. */
    @Override
    protected int[] if__6() {
        Vec3[] markers = cast.do__3();
        II1l boss = do_();
        int[] a = new int[13 + markers.length * 4];
        a[0] = attack.int_;
        a[1] = side ? 1 : 0;
        a[2] = Float.floatToIntBits(yaw);
        a[3] = (int) Math.round(do__3.x * 8.0D);
        a[4] = (int) Math.round(do__3.y * 8.0D);
        a[5] = (int) Math.round(do__3.z * 8.0D);
        a[6] = boss != null ? boss.getTargetId() : -1;
        a[7] = markers.length;
        for (int i = 0; i < markers.length; i++) {
            if (markers[i] != null) {
                a[8 + i * 4] = 1;
                a[9 + i * 4] = (int) Math.round(markers[i].x * 8.0D);
                a[10 + i * 4] = (int) Math.round(markers[i].y * 8.0D);
                a[11 + i * 4] = (int) Math.round(markers[i].z * 8.0D);
            }
        }
        int end = 8 + markers.length * 4;
        a[end] = (int) Math.round(cast.do__2().if__3() * 8.0D);
        a[end + 1] = attack.flags();
        a[end + 3] = attack.weight();
        a[end + 4] = attack.long_;
        return a;
    }
}
