package cyou.rimuru.mrityu.boss.attack;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Ground marking of the attacks: an impact breaks the ground it lands on, column by column, down to a depth
 * (the blocks go without drops; unbreakable ones stay). Columns are block columns; a filter, when given,
 * picks the columns by their block x and z.
 */
public final class GroundBreaker {
    private GroundBreaker() {}

    /** Marks every column within a radius of a point, to a depth. */
    public static void do__5(ServerLevel level, Vec3 centre, double radius, int depth) {
        disc(level, centre, radius, depth, (x, z) -> true);
    }

    /** Marks the columns of a ring (a radius, give or take a width) around a point that pass the filter. */
    public static void do__7(ServerLevel level, Vec3 centre, double radius, double width, int depth,
            BiPredicate<Integer, Integer> filter) {
        disc(level, centre, radius + width, depth, (x, z) -> {
            double distance = Math.hypot(x + 0.5 - centre.x, z + 0.5 - centre.z);
            return Math.abs(distance - radius) <= width && (filter == null || filter.test(x, z));
        });
    }

    /** Marks the columns along strike paths from each origin, up to a range along the path. */
    public static void do__8(ServerLevel level, HitShape.IlIl path, CastFrame frame, Vec3[] origins, double range) {
        for (Vec3 origin : origins) {
            if (origin != null) {
                path.columns(origin, frame, range, (x, z) -> mark(level, x, z, 1));
            }
        }
    }

    /** Marks the top of every column within a radius of a point that passes the filter (all when null). */
    public static void do__9(ServerLevel level, Vec3 centre, double radius, BiPredicate<Integer, Integer> filter) {
        disc(level, centre, radius, 1, filter == null ? (x, z) -> true : filter);
    }

    private static void disc(ServerLevel level, Vec3 centre, double radius, int depth,
            BiPredicate<Integer, Integer> filter) {
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.floor(centre.x);
        int cz = (int) Math.floor(centre.z);
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                if (Math.hypot(x + 0.5 - centre.x, z + 0.5 - centre.z) <= radius && filter.test(x, z)) {
                    mark(level, x, z, depth);
                }
            }
        }
    }

    /** Breaks a column from its top down to a depth. */
    public static void mark(ServerLevel level, int x, int z, int depth) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
        for (int y = top; y > top - depth; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && state.getDestroySpeed(level, pos) >= 0.0F) {
                level.destroyBlock(pos, false);
            }
        }
    }
}
