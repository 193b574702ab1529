package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.BossActionScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/**
 * The boss's brain: whom it faces, and the fight state it saves in its record
 * (BossRecord.do__10). It wakes the boss when a player comes into its encounter, keeps it facing its target,
 * remembers its fight and, while no action of the boss runs, starts the next one: an attack of its phase or a
 * skill, picked by the boss's random (neither part shows weights or an order).
 */
public final class BossBrain {
    private final II1l boss;
    private final IIII tracker = new IIII();
    /** Tick the fight began (0: not begun). */
    private long engagedTick;
    /** The boss has died and its death was taken in. */
    private boolean dead;
    /** The boss's wait before it is summoned to a player, and whether it still needs ticking. */
    private final cyou.rimuru.mrityu.boss.IIII summons;
    private boolean summoning;

    public BossBrain(II1l boss) {
        this.boss = boss;
        this.summons = new cyou.rimuru.mrityu.boss.IIII(boss);
    }

    /** Told the damage dealt to the boss by each attacker and its refused hits; nothing reads them, so it keeps none. */
    public static final class IIII {
        /** Damage dealt by the attacker. */
        public void do__4(Entity attacker, float amount) {
        }

        /** A refused hit of the attacker. */
        public void do__5(Entity attacker, long now) {
        }
    }

    public IIII do__2() {
        return tracker;
    }

    /** Whether hits are refused at now (for a boss that can be hurt): no such window is shown, so never. */
    public boolean do__11(long now) {
        return false;
    }

    /** Whether hits are refused at now (for a boss that only a counter can reach): never, as do__11. */
    public boolean if__10(long now) {
        return false;
    }

    /** Whether the brain takes no hits at all now: once the death is taken in. */
    public boolean int__3() {
        return dead;
    }

    /** A counter by the player landed: the boss turns to the player. */
    public void do__17(ServerPlayer player) {
        do__54(player);
    }

    /** The boss was hit by the attacker: it turns to it. */
    public void do__54(Entity attacker) {
        if (attacker != null && attacker != boss.getTarget()) {
            boss.setTargetEntity(attacker);
            BossRegistry.for__2(boss);
        }
    }

    /** A hit broke the boss's guard: there is no window of refused hits to close (do__11). */
    public void do__16() {
    }

    /**
     * Server tick: wakes the boss for a player in its encounter (its phase then moves on, II1l.maybeAdvancePhase),
     * raises its tier once its shield is down to the tier's floor (II1l.getTierFraction) and faces its target.
     */
    public void do__3(ServerLevel level) {
        if (engagedTick == 0L) {
            for (ServerPlayer player : level.players()) {
                if (!player.isSpectator() && BossEncounter.do__5(boss, player)) {
                    if (boss.tryActivate()) {
                        engagedTick = level.getGameTime();
                        boss.maybeAdvancePhase();
                    }
                    break;
                }
            }
            return;
        }
        int tier = boss.getTier();
        if (tier < 4 && boss.getShield() <= boss.getTierFraction(tier)) boss.startCharge(tier + 1);
        Entity target = boss.getTarget();
        if (target != null && target.level() == level) {
            double dx = target.getX() - boss.do__10();
            double dz = target.getZ() - boss.do__11().z;
            boss.goto_ = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            boss.if__3(boss.goto_);
        }
        if (summoning) summoning = summons.tick(level, level.getGameTime());
        BossActionKind current = boss.currentAction();
        if (!dead && !summons.isActive() && (current == null || !BossActionScheduler.do__6(current, boss.do__2()))) next(level);
    }

    /** Starts the next action: an attack of the boss's phase, ArenaAttack, IIl1l, or with players III11 or a summon. */
    private void next(ServerLevel level) {
        int phase = boss.getTier();
        List<cyou.rimuru.mrityu.boss.attack.AttackDefinition> attacks = cyou.rimuru.mrityu.boss.attack.AttackRegistry.forPhase(phase);
        List<ServerPlayer> players = new ArrayList<>();
        List<UUID> ids = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (BossEncounter.do__5(boss, player)) {
                players.add(player);
                ids.add(player.getUUID());
            }
        }
        RandomSource random = boss.do__9();
        int choice = random.nextInt(attacks.size() + (players.isEmpty() ? 2 : 4)) - attacks.size();
        if (choice < 0) {
            cyou.rimuru.mrityu.boss.attack.AttackDefinition attack = attacks.get(choice + attacks.size());
            boss.setGotoAction(attack.int_);
            BossActionScheduler.do__4(new AttackCast(boss, attack.do_(attack.stageFor(phase)), random.nextBoolean(), random.nextLong()));
        } else if (choice == 0) {
            boss.setAction(BossActionKind.void_);
            BossActionScheduler.do__4(new ArenaAttack(boss, random.nextLong()));
        } else if (choice == 1) {
            boss.setAction(BossActionKind.true_);
            BossActionScheduler.do__4(new IIl1l(boss, random.nextLong()));
        } else if (choice == 2) {
            // The strength (clamped by III11 to 30..60 ticks) is shown nowhere: the lowest.
            boss.setAction(BossActionKind.byte_);
            BossActionScheduler.do__4(III11.create(boss, players.get(random.nextInt(players.size())), 0, random));
        } else {
            boss.setAction(BossActionKind.null_);
            summons.start(ids);
            summoning = true;
        }
    }

    /** The boss died: the brain stops. */
    public void if__3(ServerLevel level) {
        dead = true;
        boss.setAction(BossActionKind.if_);
        BossRegistry.for__2(boss);
    }

    /** Whether the brain holds a fight the boss's tamper state does not know of. */
    public boolean if__6() {
        return engagedTick != 0L;
    }

    /** Forgets the fight. */
    public void if__5() {
        engagedTick = 0L;
    }

    /** The boss's damage source is set after its death. */
    public void new__5() {
        dead = true;
    }

    /** The boss completed: the brain forgets the fight. */
    public void try__3() {
        if__5();
    }

    /** Back from a saved record: the fight's start tick, and whether it resumes. */
    public void do__55(long state, boolean resume) {
        engagedTick = resume ? state : 0L;
    }

    /** The state saved in the record (BossRecord.do__10). */
    public long state() {
        return engagedTick;
    }

    /** A trespass by the player: the boss turns on the player (forced: even over its current target). */
    public void do__31(ServerPlayer player, boolean forced) {
        if (forced || boss.getTarget() == null) do__54(player);
    }

    /** Whether the boss has begun its fight. */
    public boolean for__3() {
        return engagedTick != 0L;
    }
}
