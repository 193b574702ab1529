package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry of the shrine room and of the charge event. The room lies under the ground at a fixed place,
 * its centre at block x -32768, z 32767 (the centre the first part hands to the carve refresh), inside the
 * 103 x 215 footprint the light renderer covers (x -32819..-32717, z 32634..32848): the points within 51.5
 * blocks of the footprint's long axis. Its floor is the slot, a base Y kept by the event state (ChargeEventState);
 * the room is 60 blocks high and the carve clears each footprint column from its ceiling to the surface.
 * On the floor: the shrine block (the gold grate) at the centre, 24 lamp pillars on a ring, two columns
 * wide and 45 blocks high, and 8 spokes of dim lamps. Charges count up to 64 in 12 levels.
 */
public final class ShrineRoom {
    private static final int CENTER_X = -32768;
    private static final int CENTER_Z = 32767;
    private static final int MIN_X = -32819;
    private static final int MIN_Z = 32634;
    private static final int MAX_X = -32717;
    private static final int MAX_Z = 32848;
    private static final double HALF_WIDTH = (MAX_X + 1 - MIN_X) / 2.0;
    private static final double AXIS_X = (MIN_X + MAX_X + 1) / 2.0;
    private static final double AXIS_MIN_Z = MIN_Z + HALF_WIDTH;
    private static final double AXIS_MAX_Z = MAX_Z + 1 - HALF_WIDTH;
    /** Base Y of the room above the world's lowest block. */
    private static final int FLOOR_ABOVE_BOTTOM = 4;
    static final int ROOM_HEIGHT = 60;
    private static final double BOSS_HEIGHT = 17.0;
    private static final float BOSS_YAW = 180.0F;
    private static final int PILLARS = 24;
    private static final int PILLAR_RADIUS = 24;
    private static final int SPOKES = 8;
    private static final int SPOKE_START = 2;
    private static final double SOUND_RADIUS = 40.0;
    private static final double SOUND_HEIGHT = 46.0;
    private static final float LAMP_LIGHT = 15.0F;
    private static final int PILLAR_HEIGHT = 45;
    /** Charge count at which each of the 12 levels is reached. */
    private static final int[] LEVEL_CHARGES = {6, 11, 16, 22, 27, 32, 38, 43, 48, 54, 59, 64};

    private ShrineRoom() {
    }

    /** A light point of the room: its position and its light level. */
    public record IIII(Vec3 do_, float do__2) {
    }

    /** The slot (base Y of the room) of a world whose lowest block is at {@code minY}. */
    public static int do_(int minY) {
        return minY + FLOOR_ABOVE_BOTTOM;
    }

    /** The shrine block: the centre of the room's floor. */
    public static BlockPos getPos(int slot) {
        return new BlockPos(CENTER_X, slot + 1, CENTER_Z);
    }

    /** Where the boss appears: above the shrine. */
    public static Vec3 do__3(int slot) {
        return new Vec3(CENTER_X + 0.5, slot + BOSS_HEIGHT, CENTER_Z + 0.5);
    }

    /** The yaw the boss appears with. */
    public static float do__4() {
        return BOSS_YAW;
    }

    /** Whether a position is within {@code range} blocks of the shrine, horizontally. */
    public static boolean do__5(Vec3 position, double range) {
        double dx = position.x - (CENTER_X + 0.5);
        double dz = position.z - (CENTER_Z + 0.5);
        return dx * dx + dz * dz <= range * range;
    }

    /** Whether a position is inside the room of the slot. */
    public static boolean do__6(Vec3 position, int slot) {
        return do__8(position.x, position.z) && position.y >= slot && position.y < slot + ROOM_HEIGHT;
    }

    /** Height of the room's floor surface. */
    public static double do__7(int slot) {
        return slot + 1.0;
    }

    /** Whether a point lies in the footprint: within the half width of its long axis. */
    public static boolean do__8(double x, double z) {
        double dx = x - AXIS_X;
        double dz = z - Math.max(AXIS_MIN_Z, Math.min(AXIS_MAX_Z, z));
        return dx * dx + dz * dz <= HALF_WIDTH * HALF_WIDTH;
    }

    /** Lowest Y the carve clears in a column: the room's ceiling, or Integer.MIN_VALUE outside the footprint. */
    public static int do__9(int x, int z, int baseY) {
        return do__10(x, z) ? baseY + ROOM_HEIGHT : Integer.MIN_VALUE;
    }

    /** Whether a block column lies in the footprint. */
    public static boolean do__10(int x, int z) {
        return do__8(x + 0.5, z + 0.5);
    }

    /** Bounds of the footprint: min x, min z, max x, max z (inclusive). */
    public static int[] do__11() {
        return new int[]{MIN_X, MIN_Z, MAX_X, MAX_Z};
    }

    /** The light points of the room: the top lamp of each pillar. */
    public static List<IIII> do__14(int slot) {
        List<IIII> points = new ArrayList<>();
        for (int pillar = 0; pillar < PILLARS; pillar++) {
            points.add(new IIII(Vec3.atCenterOf(do__16(pillar, 0, PILLAR_HEIGHT - 1, slot)), LAMP_LIGHT));
        }
        return points;
    }

    /** Block of a lamp pillar: pillar {@code pillar} (0..23), column {@code column} (0, 1), {@code dy} above the floor. */
    public static BlockPos do__16(int pillar, int column, int dy, int slot) {
        double angle = Math.PI * 2.0 * pillar / PILLARS;
        int radius = PILLAR_RADIUS + column;
        return new BlockPos(CENTER_X + (int) Math.round(radius * Math.cos(angle)), slot + 1 + dy,
                CENTER_Z + (int) Math.round(radius * Math.sin(angle)));
    }

    /** One of the 8 points on a ring above the pillars. */
    public static Vec3 do__18(int index, int slot) {
        double angle = Math.PI * 2.0 * index / SPOKES;
        return new Vec3(CENTER_X + 0.5 + SOUND_RADIUS * Math.cos(angle), slot + SOUND_HEIGHT,
                CENTER_Z + 0.5 + SOUND_RADIUS * Math.sin(angle));
    }

    /** The dim lamps of spoke {@code spoke} (0..7), set in the floor from the shrine out to the pillars. */
    public static List<BlockPos> do__19(int spoke, int slot) {
        double angle = Math.PI * 2.0 * spoke / SPOKES;
        List<BlockPos> lamps = new ArrayList<>();
        for (int radius = SPOKE_START; radius < PILLAR_RADIUS - 1; radius++) {
            lamps.add(new BlockPos(CENTER_X + (int) Math.round(radius * Math.cos(angle)), slot,
                    CENTER_Z + (int) Math.round(radius * Math.sin(angle))));
        }
        return lamps;
    }

    /** The point the fight info names besides the boss: the centre of the shrine block. */
    public static Vec3 if_(int slot) {
        return Vec3.atCenterOf(getPos(slot));
    }

    /** Charge count at which level {@code level + 1} is reached. */
    public static int if__3(int level) {
        return LEVEL_CHARGES[level];
    }

    /** Number of levels reached with {@code charges} charges (0..12). */
    public static int int__2(int charges) {
        int level = 0;
        while (level < LEVEL_CHARGES.length && charges >= LEVEL_CHARGES[level]) {
            level++;
        }
        return level;
    }
}
