package cyou.rimuru.mrityu.boss.attack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * One attack of the boss, at one stage: its kind and id, a windup before it starts, a duration after,
 * its markers, and per side (the cast mirrors an attack to one of two sides) a timeline of steps: hits
 * (a shape that damages what it covers for some ticks), impacts (a callback that marks the ground) and areas.
 * Times of markers and steps are relative to the end of the windup. An attack has one stage per boss phase it
 * is used in ({@link #do_}); it is built with the fluent {@link IIIl} and registered in {@link AttackRegistry}.
 */
public final class AttackDefinition {
    /** Kinds of attack. */
    public enum IllI { do_, if_, for_, new_ }

    /** Reach of an attack's sounds: {@code for_} carries them further (Il1lI.II1l). */
    public enum IlIl { for_ }

    /** What a player's ability asks the boss to answer with (III1l to BossAggro). */
    public enum Illl { if_, new_ }

    /** Kinds of screen cue an attack can carry (nothing reads a cue back: see {@link IIIl#do__17}). */
    public enum IIll { int_ }

    /** The kind. */
    public final IllI do__7;
    /** The id the attack is registered and synced under; also its visual pattern's index. */
    public final int int_;
    /** Windup ticks before the attack starts. */
    public final int new_;
    /** The stage, from 1. */
    public final int long_;

    final int duration;
    final int weight;
    final int flags;
    final IlIl reach;
    final int[] phases;
    private final List<cyou.rimuru.mrityu.boss.attack.AttackMarker> markers;
    private final List<Step>[] steps;
    private AttackDefinition[] stages;

    private AttackDefinition(IIIl built, IIIl.Stage stage) {
        do__7 = built.kind;
        int_ = built.id;
        new_ = stage.windup;
        long_ = stage.number;
        duration = stage.duration;
        weight = built.weight;
        flags = built.flags;
        reach = built.reach;
        phases = built.phases;
        markers = List.copyOf(stage.markers);
        steps = stage.steps;
    }

    /** Starts building an attack of a kind with its id and name (nothing reads the name back). */
    public static IIIl do__21(IllI kind, int id, String name) {
        return new IIIl(kind, id);
    }

    /** The attack at the given stage (clamped to the stages it has). */
    public AttackDefinition do_(int stage) {
        return stages[Math.max(1, Math.min(stages.length, stage)) - 1];
    }

    /**
     * The stage used in a boss phase, or 0 when the attack is not used in that phase. An attack whose builder names
     * no phase is used in every phase, at its first stage.
     */
    public int stageFor(int phase) {
        if (phases.length == 0) return 1;
        for (int i = 0; i < phases.length; i++) {
            if (phases[i] == phase) {
                return Math.min(i + 1, stages.length);
            }
        }
        return 0;
    }

    /** How many hits the side has. */
    public int do__7(boolean side) {
        return hits(side).size();
    }

    /** The side's hit of the given index. */
    public IIII do__8(boolean side, int index) {
        return hits(side).get(index);
    }

    /** How many markers the attack places. */
    public int new_() {
        return markers.size();
    }

    /** The marker of the given index. */
    public cyou.rimuru.mrityu.boss.attack.AttackMarker do__14(int index) {
        return markers.get(index);
    }

    /** Ticks the attack runs after its windup. */
    public int for_() {
        return duration;
    }

    /** How far the attack's sounds carry, or null for the usual reach. */
    public IlIl do__13() {
        return reach;
    }

    /** Ticks from the start of the windup to the end of the attack. */
    public int length() {
        return new_ + duration;
    }

    /** The count the attack's strikes repeat (at least 1). */
    public int weight() {
        return weight;
    }

    /** Presentation flags synced with a cast (bit 0 is read by the client's AttackEffect). */
    public int flags() {
        return flags;
    }

    private List<IIII> hits(boolean side) {
        List<IIII> hits = new ArrayList<>();
        for (Step step : steps[side ? 1 : 0]) {
            if (step instanceof IIII hit) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Fires what falls on the given tick of a cast on a side: first the markers due then, then the side's
     * steps due then, in the order they were added. {@code tick} counts from the start of the windup.
     */
    public void fire(int tick, boolean side, II11 cast, Runner runner) {
        int time = tick - new_;
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).do__6() == time) {
                runner.marker(i, markers.get(i));
            }
        }
        for (Step step : steps[side ? 1 : 0]) {
            if (step.delay == time) {
                step.fire(cast, runner);
            }
        }
    }

    /** What a cast does with the markers and steps its attack fires. */
    public interface Runner {
        /** Place marker {@code index}. */
        void marker(int index, cyou.rimuru.mrityu.boss.attack.AttackMarker marker);

        /** Start a hit with the shape it takes for this cast. */
        void hit(IIII hit, HitShape shape);

        /** Place an area. */
        void area(cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII area);
    }

    /** A step of a side's timeline. */
    abstract static class Step {
        final int delay;

        Step(int delay) {
            this.delay = delay;
        }

        abstract void fire(II11 cast, Runner runner);
    }

    /**
     * A hit: at its delay it takes a shape (fixed, or made from the cast) that damages what it covers for
     * some ticks, each target once, with a damage amount and a knockback.
     */
    public static final class IIII extends Step {
        private final int ticks;
        private final HitShape shape;
        private final Function<II11, HitShape> make;
        private final float damage;
        private final double knockback;

        IIII(int delay, int ticks, HitShape shape, Function<II11, HitShape> make, float damage, double knockback) {
            super(delay);
            this.ticks = ticks;
            this.shape = shape;
            this.make = make;
            this.damage = damage;
            this.knockback = knockback;
        }

        /** The delay. */
        public int do_() {
            return delay;
        }

        /** The fixed shape, or null when the shape is made from the cast. */
        public HitShape do__2() {
            return shape;
        }

        /** Ticks the hit stays active. */
        public int ticks() {
            return ticks;
        }

        public float damage() {
            return damage;
        }

        public double knockback() {
            return knockback;
        }

        @Override
        void fire(II11 cast, Runner runner) {
            runner.hit(this, shape != null ? shape : make.apply(cast));
        }
    }

    private static final class Impact extends Step {
        private final Consumer<II11> action;

        Impact(int delay, Consumer<II11> action) {
            super(delay);
            this.action = action;
        }

        @Override
        void fire(II11 cast, Runner runner) {
            action.accept(cast);
        }
    }

    private static final class Area extends Step {
        private final Function<II11, cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII> make;

        Area(int delay, Function<II11, cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII> make) {
            super(delay);
            this.make = make;
        }

        @Override
        void fire(II11 cast, Runner runner) {
            runner.area(make.apply(cast));
        }
    }

    /** A running cast as its steps see it: the level, the frame, the markers placed so far and the seed. */
    public static final class II11 {
        private final ServerLevel level;
        private final CastFrame frame;
        private final Vec3[] markers;
        private final long seed;

        public II11(ServerLevel level, CastFrame frame, Vec3[] markers, long seed) {
            this.level = level;
            this.frame = frame;
            this.markers = markers;
            this.seed = seed;
        }

        public ServerLevel do_() {
            return level;
        }

        public CastFrame do__2() {
            return frame;
        }

        /** The marker points, null where a marker is not placed yet. */
        public Vec3[] do__3() {
            return markers;
        }

        public long do__7() {
            return seed;
        }
    }

    /**
     * Builds an attack. Settings and markers go to the current stage ({@link #for_} starts the next one,
     * keeping the windup and duration); steps go to the current side ({@link #for__2}, {@link #if__2}) of the
     * current stage, or of every stage after {@link #do__7}.
     */
    public static final class IIIl {
        final IllI kind;
        final int id;
        int weight = 1;
        int flags;
        IlIl reach;
        int[] phases = new int[0];
        private final List<Stage> stages = new ArrayList<>();
        private Stage stage;
        private int side;
        private boolean shared;

        static final class Stage {
            final int number;
            int windup;
            int duration;
            final List<cyou.rimuru.mrityu.boss.attack.AttackMarker> markers = new ArrayList<>();
            @SuppressWarnings("unchecked")
            final List<Step>[] steps = new List[] {new ArrayList<Step>(), new ArrayList<Step>()};

            Stage(int number) {
                this.number = number;
            }
        }

        IIIl(IllI kind, int id) {
            this.kind = kind;
            this.id = id;
            stage = new Stage(1);
            stages.add(stage);
        }

        /** Title and subtitle: nothing in either part reads them back, so they are not kept. */
        public IIIl do__2(String title, String subtitle) {
            return this;
        }

        /** Description: nothing in either part reads it back, so it is not kept. */
        public IIIl do__3(String detail) {
            return this;
        }

        /** Windup ticks of the current stage. */
        public IIIl do__4(int ticks) {
            stage.windup = ticks;
            return this;
        }

        /** Duration of the current stage. */
        public IIIl if_(int ticks) {
            stage.duration = ticks;
            return this;
        }

        /** Starts stage {@code number}, keeping the windup and duration; steps go to side 0 again. */
        public IIIl for_(int number) {
            Stage next = new Stage(number);
            next.windup = stage.windup;
            next.duration = stage.duration;
            stage = next;
            stages.add(next);
            side = 0;
            shared = false;
            return this;
        }

        /** How many times the attack's strikes repeat. */
        public IIIl try__2(int count) {
            weight = count;
            return this;
        }

        /** Adds a marker to the current stage. */
        public IIIl do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker marker) {
            stage.markers.add(marker);
            return this;
        }

        /** Steps go to side 0. */
        public IIIl for__2() {
            side = 0;
            return this;
        }

        /** Steps go to side 1. */
        public IIIl if__2() {
            side = 1;
            return this;
        }

        /** Adds a hit with a fixed shape (nothing reads the mode back). */
        public IIIl do__11(int delay, int ticks, HitShape shape, float damage, double knockback, int mode) {
            return add(new IIII(delay, ticks, shape, null, damage, knockback));
        }

        /** Adds a hit whose shape is made from the cast when it fires (nothing reads the mode back). */
        public IIIl do__12(int delay, int ticks, Function<II11, HitShape> shape, float damage, double knockback,
                int mode) {
            return add(new IIII(delay, ticks, null, shape, damage, knockback));
        }

        /** Adds an area made from the cast when it fires. */
        public IIIl do__13(int delay, Function<II11, cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII> area) {
            return add(new Area(delay, area));
        }

        /** Adds an impact run with the cast when it fires. */
        public IIIl do__14(int delay, Consumer<II11> impact) {
            return add(new Impact(delay, impact));
        }

        /** The cue played when the attack strikes: nothing in either part reads it back, so it is not kept. */
        public IIIl if__3(String cue) {
            return this;
        }

        /** Steps added from here on go to every stage. */
        public IIIl do__7() {
            shared = true;
            return this;
        }

        /** The boss phases the attack is used in, one stage each, in order. */
        public IIIl if__4(int... phases) {
            this.phases = phases.clone();
            return this;
        }

        /** Presentation flag, bit 0. */
        public IIIl byte_() {
            flags |= 1;
            return this;
        }

        /** Presentation flag, bit 1. */
        public IIIl int__2() {
            flags |= 2;
            return this;
        }

        /** Presentation flag, bit 2. */
        public IIIl new_() {
            flags |= 4;
            return this;
        }

        /** The attack's sounds carry further. */
        public IIIl try_() {
            reach = IlIl.for_;
            return this;
        }

        /**
         * A screen cue of a kind with a mode and eight values: nothing in either part reads it back, so it is not
         * kept.
         */
        public IIIl do__17(IIll kind, int mode, float a, float b, float c, float d, float e, float f, float g,
                float h) {
            return this;
        }

        /** Ends the definition. */
        public IIIl case_() {
            return this;
        }

        private IIIl add(Step step) {
            for (Stage target : shared ? stages : List.of(stage)) {
                target.steps[side].add(step);
            }
            return this;
        }

        /** The attack, one object per stage, sharing their stage list; the first stage is returned. */
        AttackDefinition build() {
            AttackDefinition[] built = new AttackDefinition[stages.size()];
            for (int i = 0; i < built.length; i++) {
                built[i] = new AttackDefinition(this, stages.get(i));
            }
            for (AttackDefinition attack : built) {
                attack.stages = built;
            }
            return built[0];
        }
    }
}
