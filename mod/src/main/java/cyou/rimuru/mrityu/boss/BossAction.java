package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.BossActionPacket;
import cyou.rimuru.rimulib.net.RimuNet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A boss action running on the server (a skill: ArenaAttack, IIl1l; a timed effect aimed at a player: AimedBossAction). It keeps
 * the boss by UUID, its level, where it started and a seed; the scheduler (Il1lI.BossActionScheduler) starts it and ticks it. Each
 * tick runs the first phase (if__5(tick), for the kind's length) and then the working phase (for__2(tick), counted
 * from 0); it ends once do__10() holds (default: the boss is gone or has left this kind of action), then do__6()
 * cleans up. Its state goes to the players of the encounter as a boss-action packet (BossActionPacket): kind, boss id, from,
 * to, yaw, start, the ints in do__10 followed by if__6(), and do__2(); sent at the start and whenever if__7() asks.
 */
public abstract class BossAction {
    /** The running actions (the scheduler, Il1lI.BossActionScheduler, adds and removes them). */
    public static final List<BossAction> RUNNING = new ArrayList<>();

    final BossActionKind kind;
    private final UUID bossId;
    /** The boss's level. */
    protected final ServerLevel do__2;
    /** Where the action starts (where the boss stood, unless given). */
    protected final Vec3 do__3;
    /** The action's seed. */
    protected final long do__4;
    /** Ints synced with the action (its parameters). */
    protected final List<Integer> do__10 = new ArrayList<>();
    /** The boss's id. */
    protected final int do__11;
    /** Length of the first phase in ticks. */
    protected int if__5;
    private final long start;
    private int age;
    private boolean sync = true;
    private boolean ended;

    protected BossAction(BossActionKind kind, II1l boss, long seed) {
        this(kind, boss, boss.do__11(), seed);
    }

    BossAction(BossActionKind kind, II1l boss, Vec3 from, long seed) {
        this.kind = kind;
        this.bossId = boss.do__2();
        this.do__2 = (ServerLevel) boss.do__8();
        this.do__3 = from;
        this.do__4 = seed;
        this.do__11 = boss.else_();
        this.if__5 = kind.if__3;
        this.start = do__2.getGameTime();
    }

    /** The boss, or null when it is gone. */
    protected II1l do_() {
        return BossRegistry.do__11(bossId);
    }

    /** The boss's UUID. */
    public UUID bossId() {
        return bossId;
    }

    /** The kind of action. */
    public BossActionKind kind() {
        return kind;
    }

    /** Appends a position to the synced ints, in eighths of a block. */
    protected void do__11(Vec3 pos) {
        do__10.add((int) Math.round(pos.x * 8.0D));
        do__10.add((int) Math.round(pos.y * 8.0D));
        do__10.add((int) Math.round(pos.z * 8.0D));
    }

    /** The ground height at a column: the first free block above the surface. */
    protected double do__12(double x, double z) {
        return do__2.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));
    }

    /**
     * Living entities within a horizontal radius of a point and a height above and below it, at most sqrt(maxDistSq)
     * from it; players only when they belong to the encounter.
     */
    protected List<LivingEntity> do__14(Vec3 centre, double radius, double height, double maxDistSq) {
        AABB box = new AABB(centre.x - radius, centre.y - height, centre.z - radius,
                centre.x + radius, centre.y + height, centre.z + radius);
        II1l boss = do_();
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity entity : SkillTargetQuery.do__10(do__2, box)) {
            double dx = entity.getX() - centre.x;
            double dz = entity.getZ() - centre.z;
            if (dx * dx + dz * dz > radius * radius || entity.position().distanceToSqr(centre) > maxDistSq) {
                continue;
            }
            if (entity instanceof Player player && (boss == null || !BossEncounter.do__5(boss, player))) {
                continue;
            }
            out.add(entity);
        }
        return out;
    }

    /** The players of the encounter (those BossEncounter.do__5 counts for the boss) in the level; none when the boss is gone. */
    @SuppressWarnings("unchecked")
    protected <P extends Player> List<P> do__15(ServerLevel level, Vec3 centre) {
        II1l boss = do_();
        List<P> out = new ArrayList<>();
        if (boss == null) {
            return out;
        }
        for (ServerPlayer player : level.players()) {
            if (BossEncounter.do__5(boss, player)) {
                out.add((P) player);
            }
        }
        return out;
    }

    /** The players of the encounter, as server players. */
    protected Iterable<ServerPlayer> for__3() {
        return do__15(do__2, do__3);
    }

    /** Asks for the action's state to be sent again this tick. */
    protected void if__7() {
        sync = true;
    }

    /** The factor a marked player's damage is taken by: none. */
    protected float if__9(UUID player) {
        return 1.0F;
    }

    /** Hook: one tick of the first phase. */
    protected void if__5(int tick) {
    }

    /** Hook: one tick of the working phase, counted from 0. */
    protected void for__2(int tick) {
    }

    /** Hook: the factor a marked player's damage is taken by while the action runs. */
    protected float do__21(UUID player) {
        return if__9(player);
    }

    /** Hook: what the action does to the given entities. */
    protected void do__20(List<LivingEntity> targets) {
    }

    /** Hook: the boss is gone while the action runs. */
    protected void new__3() {
    }

    /** Hook: the action ends (the scheduler drops it whether or not an override calls this). */
    protected void do__6() {
        RUNNING.remove(this);
    }

    /** Hook: further synced ints, after do__10. */
    protected int[] if__6() {
        return new int[0];
    }

    /** Whether the action is over: by default once the boss is gone or has left this kind of action. */
    protected boolean do__10() {
        II1l boss = do_();
        return boss == null || boss.currentAction() != kind;
    }

    /** The extra int of the action's packet. */
    public int do__2() {
        return 0;
    }

    /** The point the action is aimed at (its packet's "to"). */
    public Vec3 do__7() {
        return do__3;
    }

    /** How far from do__7() players are sent the action. */
    public double do__8() {
        return 64.0D;
    }

    /**
     * One server tick; false once the action is over (it has then cleaned up). Called by the scheduler.
     */
    public boolean tick() {
        if (ended) {
            return false;
        }
        if (do_() == null) {
            new__3();
        }
        if (do__10()) {
            end();
            return false;
        }
        if (age < if__5) {
            if__5(age);
        } else {
            for__2(age - if__5);
        }
        age++;
        if (sync) {
            sync = false;
            send();
        }
        return true;
    }

    /** Ends the action now (cleanup runs once). */
    public void end() {
        if (!ended) {
            ended = true;
            do__6();
        }
    }

    private void send() {
        int[] extra = if__6();
        int[] params = new int[do__10.size() + extra.length];
        for (int i = 0; i < do__10.size(); i++) {
            params[i] = do__10.get(i);
        }
        System.arraycopy(extra, 0, params, do__10.size(), extra.length);
        II1l boss = do_();
        Vec3 to = do__7();
        BossActionPacket packet = new BossActionPacket(kind.ordinal(), do__11, do__3.x, do__3.y, do__3.z, to.x, to.y, to.z,
                boss != null ? boss.byte_() : 0.0F, start, params, do__2(), 1.0F, 1.0F);
        double range = do__8();
        for (ServerPlayer player : do__2.players()) {
            if (player.position().distanceToSqr(to) <= range * range && RimuNet.canSend(player, BossActionPacket.do__6)) {
                RimuNet.send(player, packet);
            }
        }
    }

    /** Whether the entity is a player a running action has marked, hurt by that action's boss. */
    public static boolean do__23(Entity entity, DamageSource source) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        for (BossAction action : new ArrayList<>(RUNNING)) {
            II1l boss = action.do_();
            if (boss != null && source == boss.getDamageSource() && action.marks(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a running action marks the player (takes its damage by another factor than 1). */
    public static boolean do__24(UUID player) {
        for (BossAction action : new ArrayList<>(RUNNING)) {
            if (action.marks(player)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the player belongs to the encounter of a running action. */
    public static boolean do__25(Player player) {
        for (BossAction action : new ArrayList<>(RUNNING)) {
            II1l boss = action.do_();
            if (boss != null && player.level() == action.do__2 && BossEncounter.do__5(boss, player)) {
                return true;
            }
        }
        return false;
    }

    /** Ends every running action (server stop). */
    public static void try_() {
        for (BossAction action : new ArrayList<>(RUNNING)) {
            action.end();
        }
        RUNNING.clear();
    }

    private boolean marks(UUID player) {
        return do__21(player) != 1.0F;
    }
}
