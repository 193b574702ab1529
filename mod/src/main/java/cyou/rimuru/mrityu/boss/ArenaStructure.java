package cyou.rimuru.mrityu.boss;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * The arena an arena attack (ArenaAttack) raises, and its frame, which the client's arena effect (III1I)
 * works out alike from the same seed. The arena's shape (which blocks, where) is shown by neither part, and
 * nothing reads what it would keep, so it places no block and its steps do nothing.
 */
public final class ArenaStructure {
    /** Frame of an arena: its centre (x, z) and its facing (unit dx, dz) on the ground, with its seed. */
    public record Frame(long seed, double x, double z, double dx, double dz) {
    }

    ArenaStructure(ServerLevel level, Vec3 center, Vec3 target, long seed, II1l boss) {
    }

    /** The frame of an arena at (x, z) facing (dx, dz), for the seed. */
    public static Frame do__2(long seed, double x, double z, double dx, double dz) {
        return new Frame(seed, x, z, dx, dz);
    }

    /** Raises the arena (tick 0). */
    void do__12() {
    }

    /** The attack's tick. */
    void do__13(int tick) {
    }

    /** The players' positions when the arena closes (tick 50). */
    void do__14(List<Vec3> positions) {
    }

    /** The arena's late ticks and its end: it is spent. */
    void int_() {
    }

    /** The attack was broken off. */
    void if_() {
    }

    /** Clean-up. */
    void for_() {
    }
}
