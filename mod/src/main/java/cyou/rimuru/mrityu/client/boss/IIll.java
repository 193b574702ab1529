/*
 * Simulates hanging chains between pairs of rig bones and turns the chain shape into one 12-value
 * transform for each cube attached to the chain bones. init reads the rig once, lays out every
 * chain's points in a shared point array and records where each cube sits along its chain. solve
 * fetches or creates a per-id State, places the chain ends with Rig.transformPoint, then either
 * rebuilds the shape or carries it with the entity's motion and advances it in fixed steps. It
 * then blends, pins and length-corrects a display copy and builds the transforms from it. Layout
 * tables and scratch buffers are static and shared by every id, so init must run before solve, and
 * calls must not overlap.
 */
package cyou.rimuru.mrityu.client.boss;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class IIll {

    /**
     * Rest length of one link, and the height unit used to turn pivot differences into link
     * counts.
     */
    private static final double SPACING = 4.0;
    /**
     * Fixed simulation time step; solve runs whole steps only and carries the remainder to the
     * next call.
     */
    private static final double STEP = 0.25;
    /**
     * Cap on steps per call; hitting it also discards the leftover time.
     */
    private static final int MAX_STEPS = 16;
    private static final double DAMPING_FACTOR = 0.4;
    /**
     * Z part of the sag direction (0, -1, OFFSET). Since 1 + 0.35² = 1.1225, dividing by
     * sqrt(1.1225) makes that direction unit length.
     */
    private static final double OFFSET = 0.35;
    /**
     * Velocity kept per live step in relax; RELAX is the value used while a fresh shape settles.
     */
    private static final double DECAY = 0.9873;
    private static final double RELAX = 0.8;
    /**
     * Number of settling steps run on a freshly built shape.
     */
    private static final int ITERATIONS = 160;
    private static final int SOLVE_PASSES = 2;
    /**
     * Added to the diagonal of the link system. With all links parallel, that matrix has rows
     * summing to zero and would be singular without it.
     */
    private static final double REGULARIZATION = 0.002;
    /**
     * Combined movement and turning carried onto the points per unit of elapsed time.
     */
    private static final double MOVE_LIMIT = 6.0;
    /**
     * Weight of one radian of turning in the motion budget; a 0.1 rad turn counts as 15 units.
     */
    private static final double ANGLE_WEIGHT = 150.0;

    /**
     * One entry per skeleton point, in the order of SkeletonPoints.do_.
     */
    private static Segment[] segments;
    // Per bone: the constraint index of each child, or null for bones outside every chain.
    private static int[][] boneIndices;
    /**
     * Per constraint: a value of 0 or more is the link the cube is centred on; a negative value v
     * is the joint ~v, so -4 means joint 3.
     */
    private static int[] constraintIndices;
    /**
     * Per constraint: the cube's midpoint in rig coordinates, mapped onto the chain by
     * buildResult.
     */
    private static double[][] constraintOffsets;
    // Per constraint: an extra transform combined into the result, or null for none.
    private static double[][] constraintMatrices;
    /**
     * Total point count over all chains; each chain owns segmentCount + 1 consecutive points.
     */
    private static int pointCount;
    /**
     * Simulation state per caller id; cleared by init because the array sizes in State depend on
     * the layout.
     */
    private static final Int2ObjectOpenHashMap<State> states = new Int2ObjectOpenHashMap<>();

    // Reused scratch buffers.
    private static final double[] scratch3 = new double[3];
    /**
     * Temporary 3x4 matrix, also used as vector scratch for joint constraints.
     */
    private static final double[] scratch12 = new double[12];
    /**
     * Scratch sized in init: endpoints holds 6 values per chain (start xyz, end xyz); the others
     * hold one entry per link of the longest chain.
     */
    private static double[] endpoints, tangents, lengths, rhs, cPrime, frames;

    private IIll() {
    }

    /**
     * Builds the chain layout from the rig. Bone names come from the skeleton point names plus
     * link numbers 1 to 3, and each link's length in SPACING units decides the point count. For
     * example, a 24-unit pivot drop gives 6 links per bone, 18 links and 19 points. Every cube
     * child of the three bones becomes a constraint whose index is validated here, so buildResult
     * can index tangents without bounds checks.
     */
    static void init(final cyou.rimuru.mrityu.boss.rig.Rig rig) {
        final int count = cyou.rimuru.mrityu.boss.rig.SkeletonPoints.do_.length;
        final Segment[] segs = new Segment[count];
        // For each chain bone, the constraint index of each of its children.
        final int[][] indices = new int[rig.boneCount()][];
        final List<Integer> ints = new ArrayList<>();
        final List<double[]> offs = new ArrayList<>();
        final List<double[]> mats = new ArrayList<>();
        int nextPoint = 0;
        int maxSeg = 0;
        for (int si = 0; si < count; si++) {
            // Keeps the part of the point name after a prefix as long as text0's string.
            final String name = cyou.rimuru.mrityu.boss.rig.SkeletonPoints.do_[si].substring(text0().length());
            final int[] bones = new int[3];
            for (int i = 0; i < 3; i++) {
                // The three chain bones are named from text2, the base name, text1 and the 1-based
                // link number.
                bones[i] = rig.boneIndex(text2() + name + text1() + (i + 1));
            }
            // Links per bone are derived from the drop in pivot height between the first two chain
            // bones, so all three bones are assumed to be the same length.
            final int segPerLink = (int) Math.round((rig.pivots[bones[0]][1] - rig.pivots[bones[1]][1]) / SPACING);
            final Segment seg = new Segment();
            seg.segmentCount = segPerLink * 3;
            // The chain starts at the first chain bone's pivot, placed relative to its parent
            // bone, and ends at a pivot read from a second named bone.
            seg.startBone = rig.parents[bones[0]];
            seg.endBone = rig.boneIndex(cyou.rimuru.mrityu.boss.rig.SkeletonPoints.do_[si]);
            System.arraycopy(rig.pivots[bones[0]], 0, seg.startOffset, 0, 3);
            System.arraycopy(rig.pivots[rig.boneIndex(cyou.rimuru.mrityu.boss.rig.SkeletonPoints.do_[si] + text3())], 0, seg.endOffset, 0, 3);
            // Points are packed chain after chain, so firstPoint plus segmentCount + 1 gives the
            // next chain's start.
            seg.firstPoint = nextPoint;
            nextPoint += seg.segmentCount + 1;
            maxSeg = Math.max(maxSeg, seg.segmentCount);

            seg.firstConstraint = ints.size();
            for (int b = 0; b < 3; b++) {
                final cyou.rimuru.mrityu.boss.rig.Rig.Cube[] children = rig.cubes[bones[b]];
                indices[bones[b]] = new int[children.length];
                for (int ci = 0; ci < children.length; ci++) {
                    final cyou.rimuru.mrityu.boss.rig.Rig.Cube child = children[ci];
                    final double[] mid = {
                            (child.origin[0] + child.end[0]) / 2,
                            (child.origin[1] + child.end[1]) / 2,
                            (child.origin[2] + child.end[2]) / 2
                    };
                    // Distance of the cube midpoint below the bone pivot, in links; the bone's own
                    // links start at b * segPerLink.
                    final double relative = (rig.pivots[bones[b]][1] - mid[1]) / SPACING;
                    // Cubes at most SPACING wide along x are centred on a link and stored as a
                    // plain index; wider cubes sit on a joint and are stored complemented. For
                    // example, relative 2.5 gives link round(2.0) = 2 for a narrow cube, or joint
                    // round(2.5) = 3 for a wide one.
                    final boolean point = child.end[0] - child.origin[0] <= SPACING;
                    final int index = b * segPerLink + (int) Math.round(point ? relative - 0.5 : relative);
                    // Joints must be at least 1 and below segmentCount so that both neighbouring
                    // links exist; links may start at 0.
                    if (index < (point ? 0 : 1) || index >= seg.segmentCount)
                        throw new IllegalStateException(text5() + rig.boneNames[bones[b]] + text4());
                    // Records the constraint number per child cube so getIndex can map a bone and
                    // child back to a result row.
                    indices[bones[b]][ci] = ints.size();
                    ints.add(point ? index : ~index);
                    offs.add(mid);
                    mats.add(child.transform);
                }
            }
            seg.endConstraint = ints.size();
            segs[si] = seg;
        }
        // The three lists grow in step, so one constraint index addresses all of these arrays.
        constraintIndices = ints.stream().mapToInt(Integer::intValue).toArray();
        constraintOffsets = offs.toArray(new double[0][]);
        constraintMatrices = mats.toArray(new double[0][]);
        boneIndices = indices;
        pointCount = nextPoint;
        endpoints = new double[count * 6];
        tangents = new double[maxSeg * 3];
        lengths = new double[maxSeg];
        rhs = new double[maxSeg];
        cPrime = new double[maxSeg];
        frames = new double[maxSeg * 3];
        segments = segs;
        // Existing states were sized for the old layout and are dropped.
        states.clear();
    }

    /**
     * Returns the constraint number for child idx of a bone, or -1 for bones outside every chain;
     * the constraint's matrix starts at that number times 12 in solve's result.
     */
    public static int getIndex(final int bone, final int idx) {
        final int[] e = boneIndices[bone];
        return e == null ? -1 : e[idx];
    }

    // Moves a state to a new id, shifting its time base.
    static void shiftTime(final int id, final int byId, final double time) {
        final State state = states.remove(id);
        if (state != null) {
            state.lastTime += time;
            states.put(byId, state);
        }
    }

    /**
     * Advances the chains for one id to the given time and pose and returns a new array of 12
     * doubles per constraint. The rig argument holds 12 values per bone and is read both for chain
     * ends and for fallback frames.
     */
    static double[] solve(final int id, final double time, final double posX, final double posY, final double posZ, final float yaw, final double[] rig) {
        State state = states.get(id);
        // NaN fails both comparisons below, so a new state is always fresh; a jump of 10 or more,
        // or backwards by 2 or more, also rebuilds the shape.
        final double epochDelta = state == null ? Double.NaN : time - state.lastTime;
        final boolean fresh = !(epochDelta > -2.0 && epochDelta < 10.0);
        if (state == null) {
            // Limits memory: past 32 ids every state is dropped at once.
            if (states.size() > 32) states.clear();
            state = new State();
            states.put(id, state);
        }

        // Chain ends are computed before any stepping, because initPoints, relax and interpolate
        // all read endpoints.
        for (int s = 0; s < segments.length; s++) {
            final Segment seg = segments[s];
            cyou.rimuru.mrityu.boss.rig.Rig.transformPoint(rig, seg.startBone, seg.startOffset[0], seg.startOffset[1], seg.startOffset[2], scratch3);
            System.arraycopy(scratch3, 0, endpoints, s * 6, 3);
            cyou.rimuru.mrityu.boss.rig.Rig.transformPoint(rig, seg.endBone, seg.endOffset[0], seg.endOffset[1], seg.endOffset[2], scratch3);
            System.arraycopy(scratch3, 0, endpoints, s * 6 + 3, 3);
        }

        if (fresh) {
            initPoints(state);
        } else {
            // A small backwards jump is treated as no elapsed time.
            final double elapsed = Math.max(0, epochDelta);
            applyMotion(state, elapsed, posX, posY, posZ, yaw);
            state.stepAccum += elapsed;
            // Whole steps only. For example, a carried 0.1 plus 0.6 elapsed gives 2 steps and
            // leaves 0.2; at 16 steps the remainder is dropped instead.
            final int taken = Math.min(MAX_STEPS, (int) (state.stepAccum / STEP));
            state.stepAccum = taken == MAX_STEPS ? 0 : state.stepAccum - taken * STEP;
            for (int round = 0; round < taken; round++) {
                // speed counts down to 1, so each step moves the ends a share of the remaining way
                // and the last step lands them on their targets.
                relax(state, taken - round, DECAY);
            }
        }

        // Stored only after applyMotion has used the previous pose.
        state.lastTime = time;
        state.lastX = posX;
        state.lastY = posY;
        state.lastZ = posZ;
        state.lastHeading = yaw;

        interpolate(state);
        return buildResult(state, rig);
    }

    /**
     * Builds a fresh shape for every chain: a straight line when the chain cannot sag, otherwise a
     * circular arc bent toward the sag direction. The shape then settles with zero starting
     * velocity.
     */
    private static void initPoints(final State state) {
        final double slope = Math.sqrt(1.1225);
        for (int s = 0; s < segments.length; s++) {
            final Segment seg = segments[s];
            final int n = seg.segmentCount;
            final int base = seg.firstPoint * 3;
            final double sx = endpoints[s * 6], sy = endpoints[s * 6 + 1], sz = endpoints[s * 6 + 2];
            final double ex = endpoints[s * 6 + 3], ey = endpoints[s * 6 + 4], ez = endpoints[s * 6 + 5];
            final double dx = ex - sx, dy = ey - sy, dz = ez - sz;
            final double chord = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // With n links of SPACING, a chord of n * SPACING or more cannot sag; for 18 links
            // that threshold is 72.
            if (chord >= n * SPACING || chord < 1e-6) {
                // Too stretched for an arc, or coincident endpoints: straight line.
                for (int k = 0; k <= n; k++) {
                    final double f = (double) k / n;
                    state.points[base + k * 3] = sx + dx * f;
                    state.points[base + k * 3 + 1] = sy + dy * f;
                    state.points[base + k * 3 + 2] = sz + dz * f;
                }
                continue;
            }
            final double tx = dx / chord, ty = dy / chord, tz = dz / chord;
            // Fixed downward-tilted direction orthogonalized against the tangent to fix the plane;
            // falls back to a cross product when the chord lies along that direction.
            final double dot = (-ty + OFFSET * tz) / slope;
            double ux = -tx * dot;
            double uy = -1 / slope - ty * dot;
            double uz = (OFFSET / slope) - tz * dot;
            double uLen = Math.sqrt(ux * ux + uy * uy + uz * uz);
            // The fallback (0, -tz, ty) is perpendicular to both the x axis and the tangent.
            if (uLen < 1e-6) {
                ux = 0;
                uy = -tz;
                uz = ty;
                uLen = Math.sqrt(uy * uy + uz * uz);
                if (uLen < 1e-6) {
                    ux = 1;
                    uy = 0;
                    uz = 0;
                    uLen = 1;
                }
            }
            ux /= uLen;
            uy /= uLen;
            uz /= uLen;
            // Circular arc of n links bent in the (t, u) plane; bisect the bend angle
            // so that the arc spans the chord.
            final double half = (n - 1) / 2.0;
            // At hi the outermost links would be tilted a right angle from the chord.
            double lo = 0, hi = Math.PI / (n - 1);
            for (int bisect = 0; bisect < 40; bisect++) {
                final double a = (lo + hi) / 2;
                double sum = 0;
                for (int k = 0; k < n; k++) sum += SPACING * Math.cos(a * (half - k));
                if (sum > chord) lo = a;
                else hi = a;
            }
            final double a = (lo + hi) / 2;
            double x = sx, y = sy, z = sz;
            for (int k = 0; k <= n; k++) {
                state.points[base + k * 3] = x;
                state.points[base + k * 3 + 1] = y;
                state.points[base + k * 3 + 2] = z;
                // Sines are positive for the first half of the links, so the middle of the arc
                // bulges toward u and the last point returns to the chord end.
                final double depth = SPACING * Math.cos(a * (half - k));
                final double side = SPACING * Math.sin(a * (half - k));
                x += tx * depth + ux * side;
                y += ty * depth + uy * side;
                z += tz * depth + uz * side;
            }
        }
        // Equal current and previous points mean zero velocity for the Verlet steps.
        System.arraycopy(state.points, 0, state.prevPoints, 0, state.points.length);
        // Let the initial shape settle.
        for (int i = 0; i < ITERATIONS; i++) {
            relax(state, 1, RELAX);
        }
        // Clears the velocity left over from settling, and NaN frames make buildResult rebuild
        // each chain's frame from bone axes.
        System.arraycopy(state.points, 0, state.prevPoints, 0, state.points.length);
        state.stepAccum = 0;
        Arrays.fill(state.frames, Double.NaN);
    }

    // Carries the points along with the entity's movement and turning since the last update, limited in speed.
    private static void applyMotion(final State state, final double elapsed, final double posX, final double posY, final double posZ, final float yaw) {
        // Heading change since the last update, wrapped to the range -180 to 180. For example,
        // last 350 and now 10 gives 340, then -20.
        double turn = (state.lastHeading - yaw) % 360.0;
        if (turn > 180.0) turn -= 360.0;
        else if (turn < -180.0) turn += 360.0;
        final double rotation = Math.toRadians(turn);
        // Position change, scaled by a fixed factor and then rotated by the current yaw into the
        // frame the points live in.
        final double localX = (state.lastX - posX) / 0.0628837127717638;
        final double localY = (state.lastY - posY) / 0.0628837127717638;
        final double localZ = (state.lastZ - posZ) / 0.0628837127717638;
        final double headingRad = Math.toRadians(yaw);
        final double cos = Math.cos(headingRad), sin = Math.sin(headingRad);
        final double moveX = localX * cos + localZ * sin;
        final double moveZ = -localX * sin + localZ * cos;
        final double energy = Math.sqrt(moveX * moveX + localY * localY + moveZ * moveZ)
                + Math.abs(rotation) * ANGLE_WEIGHT;
        if (energy < 1e-9) return;
        // Caps the carried motion at MOVE_LIMIT per unit of elapsed time. For example, elapsed 1
        // against energy 12 gives scale 0.5, so half the move and half the turn are applied.
        final double scale = Math.min(1.0, MOVE_LIMIT * elapsed / energy);
        if (scale <= 0) return;
        final double turnAngle = rotation * scale;
        final double deltaX = moveX * scale, deltaZ = moveZ * scale, deltaY = localY * scale;
        final double turnCos = Math.cos(turnAngle), turnSin = Math.sin(turnAngle);
        // Points and previous points get the same rotation about the y axis and the same shift, so
        // the carried motion adds no velocity of its own.
        for (int i = 0; i < state.points.length; i += 3) {
            final double x = state.points[i], z = state.points[i + 2];
            state.points[i] = x * turnCos - z * turnSin + deltaX;
            state.points[i + 1] += deltaY;
            state.points[i + 2] = x * turnSin + z * turnCos + deltaZ;
            final double px = state.prevPoints[i], pz = state.prevPoints[i + 2];
            state.prevPoints[i] = px * turnCos - pz * turnSin + deltaX;
            state.prevPoints[i + 1] += deltaY;
            state.prevPoints[i + 2] = px * turnSin + pz * turnCos + deltaZ;
        }
    }

    // One Verlet step for every chain; the ends move 1/speed of the way to their targets.
    private static void relax(final State state, final int speed, final double momentum) {
        // Works on the state's arrays in place and reads endpoints for the targets.
        final double[] points = state.points;
        final double[] prev = state.prevPoints;
        final double slope = Math.sqrt(1.1225);
        // Gravity of 0.025 along the same unit sag direction used by initPoints, since 0.00875 =
        // 0.35 * 0.025.
        final double gravityY = -0.025 / slope;
        final double gravityZ = 0.008749999999999999 / slope;
        for (int s = 0; s < segments.length; s++) {
            final Segment seg = segments[s];
            final int n = seg.segmentCount;
            final int body = seg.firstPoint * 3;
            final int last = body + n * 3;
            // Ends move toward their bone positions without inertia.
            for (int d = 0; d < 3; d++) {
                // Setting the previous position equal to the current one gives the ends no
                // velocity.
                prev[body + d] = points[body + d];
                points[body + d] += (endpoints[s * 6 + d] - points[body + d]) / speed;
                prev[last + d] = points[last + d];
                points[last + d] += (endpoints[s * 6 + 3 + d] - points[last + d]) / speed;
            }
            for (int i = body + 3; i < last; i += 3) {
                for (int d = 0; d < 3; d++) {
                    // Verlet velocity from the last two positions, scaled by momentum so motion
                    // dies out.
                    final double v = (points[i + d] - prev[i + d]) * momentum;
                    prev[i + d] = points[i + d];
                    points[i + d] += v;
                }
                points[i + 1] += gravityY;
                points[i + 2] += gravityZ;
            }
            // Length correction follows every step, once the ends are placed.
            projectLengths(points, body, n, SOLVE_PASSES);
        }
    }

    // Pulls every link toward the rest length by solving the coupled tridiagonal
    // system for all links at once; the end points stay fixed.
    private static void projectLengths(final double[] pts, final int base, final int n, final int rounds) {
        // Offset of the chain's last point, not the one before it.
        final int penultimate = base + n * 3;
        final double chord = Math.sqrt(
                (pts[penultimate] - pts[base]) * (pts[penultimate] - pts[base]) +
                (pts[penultimate + 1] - pts[base + 1]) * (pts[penultimate + 1] - pts[base + 1]) +
                (pts[penultimate + 2] - pts[base + 2]) * (pts[penultimate + 2] - pts[base + 2]));
        // Rest length is the link spacing, or longer when the chain is stretched past it.
        final double rest = Math.max(SPACING, chord / n);
        // A hard reach limit is applied first, so the linear solve starts from a shape close to
        // valid.
        projectSpacing(pts, base, n, rest);

        for (int round = 0; round < rounds; round++) {
            for (int i = 0; i < n; i++) {
                double dx = pts[base + i * 3 + 3] - pts[base + i * 3];
                double dy = pts[base + i * 3 + 4] - pts[base + i * 3 + 1];
                double dz = pts[base + i * 3 + 5] - pts[base + i * 3 + 2];
                double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (len < 1e-9) {
                    // Degenerate link: assume a downward direction.
                    dx = 0;
                    dy = -1;
                    dz = 0;
                    len = 1;
                    // rhs[i] is the length error of link i; the solve finds a correction lambda
                    // per link that reduces it.
                    rhs[i] = rest;
                } else {
                    rhs[i] = rest - len;
                }
                tangents[i * 3] = dx / len;
                tangents[i * 3 + 1] = dy / len;
                tangents[i * 3 + 2] = dz / len;
            }

            // Forward elimination of the regularized tridiagonal system.
            double subPrev = 0;
            for (int i = 0; i < n; i++) {
                final double diag = (i == 0 || i == n - 1 ? 1.0 : 2.0) + REGULARIZATION - subPrev * (i == 0 ? 0.0 : cPrime[i - 1]);
                final double sup = i == n - 1 ? 0.0 : -(tangents[i * 3] * tangents[i * 3 + 3] +
                        tangents[i * 3 + 1] * tangents[i * 3 + 4] +
                        tangents[i * 3 + 2] * tangents[i * 3 + 5]);
                cPrime[i] = sup / diag;
                rhs[i] = (rhs[i] - subPrev * (i == 0 ? 0.0 : rhs[i - 1])) / diag;
                subPrev = sup;
            }
            // Back substitution.
            for (int i = n - 2; i >= 0; i--) {
                // After this loop rhs holds the lambda of each link.
                rhs[i] -= cPrime[i] * rhs[i + 1];
            }

            // Move each inner point along its two adjacent links.
            for (int i = 1; i < n; i++) {
                pts[base + i * 3] += tangents[i * 3 - 3] * rhs[i - 1] - tangents[i * 3] * rhs[i];
                pts[base + i * 3 + 1] += tangents[i * 3 - 2] * rhs[i - 1] - tangents[i * 3 + 1] * rhs[i];
                pts[base + i * 3 + 2] += tangents[i * 3 - 1] * rhs[i - 1] - tangents[i * 3 + 2] * rhs[i];
            }
        }
    }

    // Keeps every inner point within reach of both ends.
    private static void projectSpacing(final double[] points, final int base, final int count, final double rest) {
        final int body = base;
        final int last = body + count * 3;
        for (int point = 1; point < count; point++) {
            final int current = body + point * 3;
            clampDistance(points, current, body, point * rest);
            clampDistance(points, current, last, (count - point) * rest);
        }
    }

    /**
     * Moves the point toward the anchor, along the line between them, until it is exactly rest
     * away; nearer points and the anchor itself are left as they are.
     */
    private static void clampDistance(final double[] points, final int point, final int anchor, final double rest) {
        final double dx = points[point] - points[anchor];
        final double dy = points[point + 1] - points[anchor + 1];
        final double dz = points[point + 2] - points[anchor + 2];
        final double distanceSq = dx * dx + dy * dy + dz * dz;
        if (distanceSq <= rest * rest) return;
        final double scale = rest / Math.sqrt(distanceSq);
        points[point] = points[anchor] + dx * scale;
        points[point + 1] = points[anchor + 1] + dy * scale;
        points[point + 2] = points[anchor + 2] + dz * scale;
    }

    // Blend the last two steps by the leftover time, then pin the ends and re-solve the links.
    private static void interpolate(final State state) {
        // Writes only the display copy; points and prevPoints are unchanged, so this smoothing
        // never feeds back into the simulation.
        final double[] out = state.interpolated;
        // stepAccum is below STEP after stepping, so the fraction lies in [0, 1); after a capped
        // or fresh update it is 0, and the previous points are shown.
        final double fraction = state.stepAccum / STEP;
        for (int i = 0; i < out.length; i++) {
            out[i] = state.prevPoints[i] + (state.points[i] - state.prevPoints[i]) * fraction;
        }
        for (int s = 0; s < segments.length; s++) {
            final Segment seg = segments[s];
            final int n = seg.segmentCount;
            final int base = seg.firstPoint * 3;
            // Ends sit exactly on their bones.
            System.arraycopy(endpoints, s * 6, out, base, 3);
            System.arraycopy(endpoints, s * 6 + 3, out, base + n * 3, 3);
            // Three rounds here, against two per step, because pinning the ends can stretch the
            // first and last links.
            projectLengths(out, base, n, 3);
        }
    }

    /**
     * Builds, for every constraint, a 3x4 transform from the display points. Its columns are up,
     * −right stretched by the link scale and right × up, followed by a translation. Each chain's
     * up direction is carried from link to link, so the cubes do not twist.
     */
    private static double[] buildResult(final State state, final double[] rig) {
        final double[] result = new double[constraintIndices.length * 12];
        final double[] pts = state.interpolated;
        for (int s = 0; s < segments.length; s++) {
            final Segment seg = segments[s];
            final int n = seg.segmentCount;
            final int base = seg.firstPoint * 3;
            for (int i = 0; i < n; i++) {
                final int a = base + i * 3;
                final double dx = pts[a + 3] - pts[a];
                final double dy = pts[a + 4] - pts[a + 1];
                final double dz = pts[a + 5] - pts[a + 2];
                final double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Lengths and tangents go into shared scratch indexed by link, and are overwritten
                // chain by chain.
                lengths[i] = len;
                if (len < 1e-9) {
                    // Coincident points: carry the last direction forward instead of dividing by ~0.
                    tangents[i * 3] = i == 0 ? 0.0 : tangents[i * 3 - 3];
                    tangents[i * 3 + 1] = i == 0 ? -1.0 : tangents[i * 3 - 2];
                    tangents[i * 3 + 2] = i == 0 ? 0.0 : tangents[i * 3 - 1];
                } else {
                    tangents[i * 3] = dx / len;
                    tangents[i * 3 + 1] = dy / len;
                    tangents[i * 3 + 2] = dz / len;
                }
            }

            final int out = s * 3;
            // An unset or unusable frame is taken from the start bone's axes.
            if (Double.isNaN(state.frames[out]) || !orthonormalize(state.frames, out, tangents, 0)) {
                // Entries 0, 3 and 6 of the start bone's block form its first axis; entries 2, 5
                // and 8, tried next, form its third.
                int frameBone = seg.startBone * 12;
                state.frames[out] = rig[frameBone];
                state.frames[out + 1] = rig[frameBone + 3];
                state.frames[out + 2] = rig[frameBone + 6];
                if (!orthonormalize(state.frames, out, tangents, 0)) {
                    frameBone = seg.startBone * 12;
                    state.frames[out] = rig[frameBone + 2];
                    state.frames[out + 1] = rig[frameBone + 5];
                    state.frames[out + 2] = rig[frameBone + 8];
                    orthonormalize(state.frames, out, tangents, 0);
                }
            }
            // Parallel transport: carry the frame from link to link.
            System.arraycopy(state.frames, out, frames, 0, 3);
            for (int i = 1; i < n; i++) {
                composeRotation(frames, i * 3 - 3, tangents, i * 3 - 3, tangents, i * 3, frames, i * 3);
                // Removes drift, so every frame stays a unit vector perpendicular to its own link.
                orthonormalize(frames, i * 3, tangents, i * 3);
            }

            for (int ci = seg.firstConstraint; ci < seg.endConstraint; ci++) {
                final int idx = constraintIndices[ci];
                final double[] local = constraintOffsets[ci];
                final double rightX, rightY, rightZ, upX, upY, upZ, ox, oy, oz, scale;
                if (idx >= 0) {
                    // Attached along a link: placed at its midpoint and stretched with it.
                    final int a = base + idx * 3;
                    rightX = tangents[idx * 3];
                    rightY = tangents[idx * 3 + 1];
                    rightZ = tangents[idx * 3 + 2];
                    upX = frames[idx * 3];
                    upY = frames[idx * 3 + 1];
                    upZ = frames[idx * 3 + 2];
                    ox = (pts[a] + pts[a + 3]) / 2;
                    oy = (pts[a + 1] + pts[a + 4]) / 2;
                    oz = (pts[a + 2] + pts[a + 5]) / 2;
                    // Stretches the cube along the link. For example, a link of length 5 gives
                    // scale 1.25.
                    scale = lengths[idx] / SPACING;
                } else {
                    // Attached at a point: direction is the average of both adjacent links.
                    final int point = ~idx;
                    final double sx = tangents[point * 3 - 3] + tangents[point * 3];
                    final double sy = tangents[point * 3 - 2] + tangents[point * 3 + 1];
                    final double sz = tangents[point * 3 - 1] + tangents[point * 3 + 2];
                    final double span = Math.sqrt(sx * sx + sy * sy + sz * sz);
                    // Opposite neighbouring links make the bisector vanish, so the following
                    // link's tangent is used instead.
                    if (span < 1e-6) {
                        rightX = tangents[point * 3];
                        rightY = tangents[point * 3 + 1];
                        rightZ = tangents[point * 3 + 2];
                    } else {
                        rightX = sx / span;
                        rightY = sy / span;
                        rightZ = sz / span;
                    }
                    scratch12[0] = rightX;
                    scratch12[1] = rightY;
                    scratch12[2] = rightZ;
                    // Turns the previous link's frame onto the bisector, so a joint cube's up lies
                    // between the frames of its two links.
                    composeRotation(frames, point * 3 - 3, tangents, point * 3 - 3, scratch12, 0, scratch12, 3);
                    orthonormalize(scratch12, 3, scratch12, 0);
                    upX = scratch12[3];
                    upY = scratch12[4];
                    upZ = scratch12[5];
                    ox = pts[base + point * 3];
                    oy = pts[base + point * 3 + 1];
                    oz = pts[base + point * 3 + 2];
                    scale = 1.0;
                }
                final double lookX = rightY * upZ - rightZ * upY;
                final double lookY = rightZ * upX - rightX * upZ;
                final double lookZ = rightX * upY - rightY * upX;

                scratch12[0] = upX;
                scratch12[1] = -rightX * scale;
                scratch12[2] = lookX;
                scratch12[3] = upY;
                scratch12[4] = -rightY * scale;
                scratch12[5] = lookY;
                scratch12[6] = upZ;
                scratch12[7] = -rightZ * scale;
                scratch12[8] = lookZ;
                // Translation is chosen so that the cube's stored midpoint maps exactly onto the
                // link midpoint or joint.
                scratch12[9] = ox - (scratch12[0] * local[0] + scratch12[1] * local[1] + scratch12[2] * local[2]);
                scratch12[10] = oy - (scratch12[3] * local[0] + scratch12[4] * local[1] + scratch12[5] * local[2]);
                scratch12[11] = oz - (scratch12[6] * local[0] + scratch12[7] * local[1] + scratch12[8] * local[2]);
                final double[] node = constraintMatrices[ci];
                if (node == null) {
                    // Each constraint fills its own 12-value slot at ci * 12.
                    System.arraycopy(scratch12, 0, result, ci * 12, 12);
                } else {
                    // Combine with the constraint's own transform.
                    cyou.rimuru.mrityu.boss.rig.Rig.multiply(scratch12, 0, node, 0, result, ci * 12);
                }
            }
        }
        return result;
    }

    /**
     * Removes the tangent's component from the 3-vector at offset and normalizes the rest,
     * assuming the tangent is unit length. It returns false, with the vector untouched, when the
     * remainder is 1e-6 or shorter or is NaN.
     */
    private static boolean orthonormalize(final double[] frame, final int offset, final double[] tangent, final int tangentOffset) {
        final double dot = frame[offset] * tangent[tangentOffset] +
                frame[offset + 1] * tangent[tangentOffset + 1] +
                frame[offset + 2] * tangent[tangentOffset + 2];
        final double outX = frame[offset] - tangent[tangentOffset] * dot;
        final double outY = frame[offset + 1] - tangent[tangentOffset + 1] * dot;
        final double outZ = frame[offset + 2] - tangent[tangentOffset + 2] * dot;
        final double len = Math.sqrt(outX * outX + outY * outY + outZ * outZ);
        if (!(len > 1e-6)) return false;
        frame[offset] = outX / len;
        frame[offset + 1] = outY / len;
        frame[offset + 2] = outZ / len;
        return true;
    }

    // Rotate `start` by the shortest-arc rotation from advance0 to advance1; when
    // they are nearly opposite, `start` is copied unchanged.
    private static void composeRotation(
            final double[] start, final int startOffset,
            final double[] advance0, final int advance0Offset,
            final double[] advance1, final int advance1Offset,
            final double[] result, final int resultOffset) {
        final double keepX = start[startOffset];
        final double keepY = start[startOffset + 1];
        final double keepZ = start[startOffset + 2];
        final double parallel = advance0[advance0Offset] * advance1[advance1Offset] +
                advance0[advance0Offset + 1] * advance1[advance1Offset + 1] +
                advance0[advance0Offset + 2] * advance1[advance1Offset + 2];
        if (parallel < -0.999999) {
            result[resultOffset] = keepX;
            result[resultOffset + 1] = keepY;
            result[resultOffset + 2] = keepZ;
            return;
        }
        final double cx = advance0[advance0Offset + 1] * advance1[advance1Offset + 2] -
                advance0[advance0Offset + 2] * advance1[advance1Offset + 1];
        final double cy = advance0[advance0Offset + 2] * advance1[advance1Offset] -
                advance0[advance0Offset] * advance1[advance1Offset + 2];
        final double cz = advance0[advance0Offset] * advance1[advance1Offset + 1] -
                advance0[advance0Offset + 1] * advance1[advance1Offset];
        // Uses k = advance0 × advance1 and c = advance0 · advance1. The rotated vector is v·c + k
        // × v + k(k · v)/(1 + c), and 1 + c nears zero for opposite directions, hence the guard
        // above.
        final double cross = (cx * keepX + cy * keepY + cz * keepZ) / (1 + parallel);
        result[resultOffset] = keepX * parallel +
                (cy * keepZ - cz * keepY) +
                cx * cross;
        result[resultOffset + 1] = keepY * parallel +
                (cz * keepX - cx * keepZ) +
                cy * cross;
        result[resultOffset + 2] = keepZ * parallel +
                (cx * keepY - cy * keepX) +
                cz * cross;
    }

    // Decodes the constant strings; the key depends on this class's name.
    private static Object N(final MethodHandles.Lookup lookup, final String name, final Class type, final String encoded) {
        // The key mixes the lookup class name's hash with the requested name's hash. Each
        // character is XORed with the upper bits of a linear congruential sequence started from
        // that key.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8f27f626;
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        // Numeric constants are packed from the leading characters, high part first: four for long
        // and two for int.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Returns the string in cell 0, linking it on first use through bootstrapHandle and
     * Linkage.constant. A LinkageError is cached too, so every later call throws it again.
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Finds the static bootstrap method with the signature of bootstrapType and caches it in cell
     * 1. Reflective failures are turned into matching LinkageErrors before caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIll.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name, type and encoded value, matching the parameters of N.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same lazy, cached linking as text0, for cell 2.
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same lazy, cached linking as text0, for cell 3.
     */
    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same lazy, cached linking as text0, for cell 4.
     */
    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same lazy, cached linking as text0, for cell 5.
     */
    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same lazy, cached linking as text0, for cell 6.
     */
    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Layout of one chain: bones and offsets for both ends, link count, where its points start,
     * and its half-open constraint range.
     */
    private static final class Segment {
        int startBone, endBone;
        final double[] startOffset = new double[3];
        final double[] endOffset = new double[3];
        int segmentCount;
        int firstPoint, firstConstraint, endConstraint;
    }

    /**
     * Array sizes are read from pointCount and segments when a State is constructed, so a State
     * must only be made after init.
     */
    private static final class State {
        final double[] points = new double[pointCount * 3];
        final double[] prevPoints = new double[pointCount * 3];
        final double[] interpolated = new double[pointCount * 3];
        final double[] frames = new double[segments.length * 3];
        /**
         * NaN marks a state that has never been stepped.
         */
        double lastTime = Double.NaN;
        double stepAccum;
        double lastX, lastY, lastZ;
        float lastHeading;
    }

    /**
     * Holds either a linked value or the error from linking, one per cell. Cells 0 and 2 to 6 hold
     * strings and cell 1 the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result, so racing threads all return the same
         * winner rather than their own.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and accepts only a CallSite whose target type equals the third
         * argument. Errors pass through; anything else is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object ... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object ... arguments) {
            try {
                // Constant bootstraps must take a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the requested type casts the bootstrap's result to that
                // type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the later checks override the default,
         * so the most specific matching error type wins.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring it, through an unchecked generic cast; the
         * return type only lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
