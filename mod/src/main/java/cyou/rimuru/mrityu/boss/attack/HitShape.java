package cyou.rimuru.mrityu.boss.attack;

import java.util.List;

import cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.IIII_2;
import net.minecraft.world.phys.Vec3;

/**
 * A hit shape: the region a hit of an attack covers, tested against a point some ticks after the hit fired.
 * Anchored shapes sit on one of the cast's marker points ({@link cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11#do__3}), or on the caster's
 * position when that marker is missing. Angles are bearings in degrees against the cast's frame
 * ({@link #do__16}).
 */
public abstract class HitShape {
    HitShape() {}

    /** Whether the point lies in this shape {@code age} ticks after the hit fired. */
    public abstract boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age);

    /** Bearing in degrees of a horizontal offset, measured from the frame's facing, in [-180, 180). */
    public static double do__16(Vec3 offset, cyou.rimuru.mrityu.boss.attack.CastFrame frame) {
        return do__17(Math.toDegrees(Math.atan2(-offset.x, offset.z)) - frame.yaw());
    }

    /** An angle in degrees wrapped to [-180, 180). */
    public static double do__17(double degrees) {
        double wrapped = (degrees + 180.0) % 360.0;
        return (wrapped < 0.0 ? wrapped + 360.0 : wrapped) - 180.0;
    }

    static Vec3 anchor(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int index) {
        Vec3[] markers = cast.do__3();
        return markers != null && index >= 0 && index < markers.length && markers[index] != null
                ? markers[index] : cast.do__2().for__2();
    }

    static double horizontal(Vec3 point, Vec3 centre) {
        return Math.hypot(point.x - centre.x, point.z - centre.z);
    }

    static boolean within(Vec3 point, Vec3 centre, double below, double above) {
        double dy = point.y - centre.y;
        return dy >= -below && dy <= above;
    }

    static boolean inBands(double bearing, double[] bands, double halfAngle) {
        if (bands == null || bands.length == 0) {
            return true;
        }
        for (double band : bands) {
            if (Math.abs(do__17(bearing - band)) <= halfAngle) {
                return true;
            }
        }
        return false;
    }

    /** A shape sitting on one marker point of the cast. */
    public abstract static class III1 extends HitShape {
        final int anchor;

        III1(int anchor) {
            this.anchor = anchor;
        }

        /** The index of the marker the shape sits on. */
        public int if__2() {
            return anchor;
        }
    }

    /** A shot landing on a marker: a cylinder of the given radius, as tall as it is wide up and down. */
    public static final class IIl1 extends III1 {
        private final double radius;

        public IIl1(int anchor, double radius) {
            super(anchor);
            this.radius = radius;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor);
            return horizontal(point, centre) <= radius && within(point, centre, radius, radius);
        }
    }

    /**
     * A ring around a marker, growing from a start radius at a speed (blocks per tick) up to a largest
     * radius; it covers the band of the given half width around that radius, from {@code below} under to
     * {@code above} over the marker, and only the arms within {@code halfAngle} of the given bearings (all
     * round when there are none).
     */
    public static final class IlII extends HitShape {
        private final int anchor;
        private final double start;
        private final double speed;
        private final double largest;
        private final double halfWidth;
        private final double below;
        private final double above;
        private final double[] bands;
        private final double halfAngle;

        public IlII(int anchor, double start, double speed, double largest, double halfWidth, double below,
                double above, double[] bands, double halfAngle) {
            this.anchor = anchor;
            this.start = start;
            this.speed = speed;
            this.largest = largest;
            this.halfWidth = halfWidth;
            this.below = below;
            this.above = above;
            this.bands = bands;
            this.halfAngle = halfAngle;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor);
            double radius = Math.min(start + speed * age, largest);
            return Math.abs(horizontal(point, centre) - radius) <= halfWidth && within(point, centre, below, above)
                    && inBands(do__16(point.subtract(centre), cast.do__2()), bands, halfAngle);
        }
    }

    /**
     * A sector of an annulus around a marker (plus an offset): between an inner and an outer radius, from a
     * start bearing over a sweep (degrees), from {@code below} under to {@code above} over its centre.
     */
    public static final class IIII extends HitShape {
        private final Vec3 offset;
        private final double inner;
        private final double outer;
        private final double from;
        private final double sweep;
        private final double below;
        private final double above;
        private final int anchor;

        public IIII(Vec3 offset, double inner, double outer, double from, double sweep, double below, double above,
                int anchor) {
            this.offset = offset;
            this.inner = inner;
            this.outer = outer;
            this.from = from;
            this.sweep = sweep;
            this.below = below;
            this.above = above;
            this.anchor = anchor;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor).add(offset);
            double distance = horizontal(point, centre);
            double bearing = do__16(point.subtract(centre), cast.do__2());
            return distance >= inner && distance <= outer && within(point, centre, below, above)
                    && Math.abs(do__17(bearing - (from + sweep / 2.0))) <= sweep / 2.0;
        }
    }

    /** Several shapes hit as one: a point is hit when any part covers it. */
    public static final class IlI1 extends HitShape {
        private final HitShape[] parts;

        public IlI1(HitShape[] parts) {
            this.parts = parts;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            for (HitShape part : parts) {
                if (part.hits(point, cast, age)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A box around a marker plus an offset, with half extents that grow by {@code grow} per tick, moving at a
     * velocity (blocks per tick).
     */
    public static final class IIlI extends HitShape {
        private final int anchor;
        private final Vec3 offset;
        private final double halfX;
        private final double halfY;
        private final double halfZ;
        private final double grow;
        private final Vec3 velocity;

        public IIlI(int anchor, Vec3 offset, double halfX, double halfY, double halfZ, double grow, Vec3 velocity) {
            this.anchor = anchor;
            this.offset = offset;
            this.halfX = halfX;
            this.halfY = halfY;
            this.halfZ = halfZ;
            this.grow = grow;
            this.velocity = velocity;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor).add(offset).add(velocity.scale(age));
            double g = grow * age;
            return Math.abs(point.x - centre.x) <= halfX + g && Math.abs(point.y - centre.y) <= halfY + g
                    && Math.abs(point.z - centre.z) <= halfZ + g;
        }
    }

    /**
     * Cells of the arena node grid (Il1lI.ArenaNodeGrid), each with the ground height found under it (Il1lI.ArenaNodeGround): a
     * point is hit inside a cell from {@code below} under to {@code above} over that cell's ground.
     */
    public static final class IIll extends HitShape {
        private final List<IIII_2> nodes;
        private final int[] heights;
        private final double below;
        private final double above;

        @SuppressWarnings("unchecked")
        public IIll(List nodes, int[] heights, double below, double above) {
            this.nodes = nodes;
            this.heights = heights;
            this.below = below;
            this.above = above;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            for (int i = 0; i < nodes.size(); i++) {
                double dy = point.y - heights[i];
                if (nodes.get(i).cell().contains(point.x, point.z) && dy >= -below && dy <= above) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Orbs at offsets from a marker (turned with the frame's facing when {@code turned}): a point is hit
     * within the radius of any orb, up to {@code height} under or over it.
     */
    public static final class II1I extends HitShape {
        private final int anchor;
        private final Vec3[] points;
        private final double radius;
        private final boolean turned;
        private final double height;

        public II1I(int anchor, Vec3[] points, double radius, boolean turned, double height) {
            this.anchor = anchor;
            this.points = points;
            this.radius = radius;
            this.turned = turned;
            this.height = height;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor);
            for (Vec3 offset : points) {
                Vec3 orb = centre.add(turned ? cast.do__2().toWorld(offset.x, offset.y, offset.z) : offset);
                if (horizontal(point, orb) <= radius && within(point, orb, height, height)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A strike path ({@link IlIl}) starting from a fixed point instead of a marker. */
    public static final class IIIl extends HitShape {
        private final Vec3 origin;
        private final IlIl path;

        public IIIl(Vec3 origin, IlIl path) {
            this.origin = origin;
            this.path = path;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            return path.covers(point, origin, cast.do__2(), age);
        }
    }

    /**
     * A strike running from a marker along a seeded path. Its head starts at {@code speed} blocks per tick,
     * slowed by {@code damping} every tick, and stops after {@code limit} blocks; the path heads along the
     * frame's facing turned by {@code angle} (radians) and bends {@code bends} times, once every {@code leg}
     * blocks, by up to {@code spread} radians, to alternating sides when {@code zigzag}, else to a seeded
     * side. It covers the last {@code length} blocks behind the head, {@code radius} to either side, from
     * {@code radius} under to {@code height} over its start.
     */
    public static final class IlIl extends HitShape {
        private final int anchor;
        private final int seed;
        private final double speed;
        private final double radius;
        private final double damping;
        private final double height;
        private final double limit;
        private final double leg;
        private final boolean zigzag;
        private final double length;
        private final int bends;
        private final double spread;
        private final double angle;

        public IlIl(int anchor, int seed, double speed, double radius, double damping, double height, double limit,
                double leg, boolean zigzag, double length, int bends, double spread, double angle) {
            this.anchor = anchor;
            this.seed = seed;
            this.speed = speed;
            this.radius = radius;
            this.damping = damping;
            this.height = height;
            this.limit = limit;
            this.leg = leg;
            this.zigzag = zigzag;
            this.length = length;
            this.bends = bends;
            this.spread = spread;
            this.angle = angle;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            return covers(point, anchor(cast, anchor), cast.do__2(), age);
        }

        /** Blocks the head has run {@code age} ticks after the strike fired. */
        double travelled(int age) {
            double run = damping == 1.0 ? speed * age : speed * (1.0 - Math.pow(damping, age)) / (1.0 - damping);
            return Math.min(Math.max(run, 0.0), limit);
        }

        /** Heading (radians, yaw convention) of the path's leg {@code index}. */
        double heading(cyou.rimuru.mrityu.boss.attack.CastFrame frame, int index) {
            double heading = Math.toRadians(frame.yaw()) + angle;
            for (int bend = 1; bend <= Math.min(index, bends); bend++) {
                double r = cyou.rimuru.mrityu.boss.attack.AttackRandom.do__2(bend, 0, seed, 1);
                heading += zigzag ? (bend % 2 == 1 ? 1 : -1) * spread * r : (2.0 * r - 1.0) * spread;
            }
            return heading;
        }

        /** The point {@code distance} blocks along the path from its start. */
        Vec3 pointAt(Vec3 start, cyou.rimuru.mrityu.boss.attack.CastFrame frame, double distance) {
            Vec3 at = start;
            double left = distance;
            for (int index = 0; ; index++) {
                double run = index < bends && leg > 0.0 ? Math.min(left, leg) : left;
                double heading = heading(frame, index);
                at = at.add(-Math.sin(heading) * run, 0.0, Math.cos(heading) * run);
                left -= run;
                if (left <= 0.0) {
                    return at;
                }
            }
        }

        boolean covers(Vec3 point, Vec3 start, cyou.rimuru.mrityu.boss.attack.CastFrame frame, int age) {
            double head = travelled(age);
            if (!within(point, start, radius, height)) {
                return false;
            }
            for (double along = Math.max(0.0, head - length); along <= head; along += Math.max(radius, 0.25)) {
                if (horizontal(point, pointAt(start, frame, along)) <= radius) {
                    return true;
                }
            }
            return horizontal(point, pointAt(start, frame, head)) <= radius;
        }

        /** Columns the path crosses from its start up to {@code range} blocks, within its radius. */
        void columns(Vec3 start, cyou.rimuru.mrityu.boss.attack.CastFrame frame, double range, java.util.function.BiConsumer<Integer, Integer> out) {
            double end = Math.min(limit, range);
            java.util.Set<Long> seen = new java.util.HashSet<>();
            for (double along = 0.0; along <= end; along += 0.5) {
                Vec3 at = pointAt(start, frame, along);
                int r = (int) Math.ceil(radius);
                for (int x = (int) Math.floor(at.x) - r; x <= (int) Math.floor(at.x) + r; x++) {
                    for (int z = (int) Math.floor(at.z) - r; z <= (int) Math.floor(at.z) + r; z++) {
                        if (Math.hypot(x + 0.5 - at.x, z + 0.5 - at.z) <= radius && seen.add((long) x << 32 ^ z & 0xFFFFFFFFL)) {
                            out.accept(x, z);
                        }
                    }
                }
            }
        }
    }

    /**
     * A stream of shots fired from a marker every {@code interval} ticks, {@code count} at a time fanned
     * {@code spread} radians apart around a heading (radians, yaw convention, world axes). A shot appears
     * {@code startRadius} blocks out from the marker and flies at {@code speed} blocks per tick, rising by
     * {@code rise} per tick; a point is hit within {@code radius} of any shot in flight.
     */
    public static final class II11 extends HitShape {
        private final int anchor;
        private final double heading;
        private final double spread;
        private final double interval;
        private final double radius;
        private final double speed;
        private final double rise;
        private final int count;
        private final double startRadius;

        public II11(int anchor, double heading, double spread, double interval, double radius, double speed,
                double rise, int count, double startRadius) {
            this.anchor = anchor;
            this.heading = heading;
            this.spread = spread;
            this.interval = interval;
            this.radius = radius;
            this.speed = speed;
            this.rise = rise;
            this.count = count;
            this.startRadius = startRadius;
        }

        @Override
        public boolean hits(Vec3 point, cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 cast, int age) {
            Vec3 centre = anchor(cast, anchor);
            for (double fired = 0.0; fired <= age; fired += Math.max(interval, 1.0)) {
                double flown = age - fired;
                for (int shot = 0; shot < count; shot++) {
                    double h = heading + (shot - (count - 1) / 2.0) * spread;
                    double out = startRadius + speed * flown;
                    Vec3 at = centre.add(-Math.sin(h) * out, rise * flown, Math.cos(h) * out);
                    if (point.distanceTo(at) <= radius) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
