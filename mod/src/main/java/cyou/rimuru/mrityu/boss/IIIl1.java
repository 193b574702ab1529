package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * The arena an arena attack (ArenaAttack) raises, and its frame, which the client's arena effect (III1I)
 * works out alike from the same seed. The arena's shape (which blocks, where) is shown by neither part, so
 * the arena keeps the players' marked positions and its course, and places no block.
 */
public final class IIIl1 {
    /** Frame of an arena: its centre (x, z) and its facing (unit dx, dz) on the ground, with its seed. */
    public record Frame(long seed, double x, double z, double dx, double dz) {
    }

    private final ServerLevel level;
    private final Vec3 target;
    private final II1l boss;
    private final List<Vec3> marked = new ArrayList<>();
    private int tick = -1;
    private boolean built;
    private boolean cancelled;
    private boolean finished;

    IIIl1(ServerLevel level, Vec3 center, Vec3 target, long seed, II1l boss) {
        this.level = level;
        this.target = target;
        this.boss = boss;
    }

    /** The frame of an arena at (x, z) facing (dx, dz), for the seed. */
    public static Frame do__2(long seed, double x, double z, double dx, double dz) {
        return new Frame(seed, x, z, dx, dz);
    }

    /** Raises the arena (tick 0). */
    void do__12() {
        built = true;
    }

    /** The attack's tick. */
    void do__13(int tick) {
        if (built && !cancelled) this.tick = tick;
    }

    /** The players' positions when the arena closes (tick 50). */
    void do__14(List<Vec3> positions) {
        marked.clear();
        marked.addAll(positions);
    }

    /** The arena's late ticks and its end: it is spent. */
    void int_() {
        finished = true;
    }

    /** The attack was broken off. */
    void if_() {
        cancelled = true;
    }

    /** Clean-up: the marked positions are let go. */
    void for_() {
        marked.clear();
    }
}
