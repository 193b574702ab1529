package cyou.rimuru.mrityu.boss.attack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyou.rimuru.mrityu.boss.attack.moves.AttackMoves;
import cyou.rimuru.mrityu.boss.attack.moves.BulletStreamMove;
import cyou.rimuru.mrityu.boss.attack.moves.II1I;
import cyou.rimuru.mrityu.boss.attack.moves.MoveFactory;
import cyou.rimuru.mrityu.boss.attack.moves.SpiralAttack;
import cyou.rimuru.mrityu.boss.attack.moves.SpiralMove;

/**
 * The boss's attacks by id. The registry is filled on first use by every move's builder (IlI1 and the moves
 * package), so the server choosing an attack and the client showing a synced one see the same definitions.
 */
public final class AttackRegistry {
    private static AttackRegistry registry;

    private final Map<Integer, AttackDefinition> byId = new LinkedHashMap<>();

    AttackRegistry() {}

    /** Adds an attack. */
    public void do__6(AttackDefinition.IIIl attack) {
        AttackDefinition built = attack.build();
        byId.put(built.int_, built);
    }

    /** The attack registered under an id, or null. */
    public static AttackDefinition do__2(int id) {
        return registry().byId.get(id);
    }

    /** The attacks the boss may choose from in a phase. */
    public static List<AttackDefinition> forPhase(int phase) {
        List<AttackDefinition> attacks = new ArrayList<>();
        for (AttackDefinition attack : registry().byId.values()) {
            if (attack.stageFor(phase) > 0) {
                attacks.add(attack);
            }
        }
        return attacks;
    }

    private static synchronized AttackRegistry registry() {
        if (registry == null) {
            AttackRegistry filled = new AttackRegistry();
            IlI1.addAttacks(filled);
            AttackMoves.register(filled);
            BulletStreamMove.build(filled);
            cyou.rimuru.mrityu.boss.attack.moves.IIII.create(filled);
            cyou.rimuru.mrityu.boss.attack.moves.IIlI.configure(filled);
            cyou.rimuru.mrityu.boss.attack.moves.IIll.configure(filled);
            II1I.build(filled);
            MoveFactory.build(filled);
            SpiralAttack.attack(filled);
            SpiralMove.build(filled);
            registry = filled;
        }
        return registry;
    }
}
