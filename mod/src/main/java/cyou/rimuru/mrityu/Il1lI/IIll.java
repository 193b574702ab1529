package cyou.rimuru.mrityu.Il1lI;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Level queries of the arena nodes: the ground height of a node, found at its centre column and kept for the
 * rest of the game tick (a heavy attack asks for the same nodes more than once a tick).
 */
public final class IIll {
    private static final Map<ServerLevel, Map<Long, Integer>> heights = new HashMap<>();
    private static final Map<ServerLevel, Long> stamps = new HashMap<>();

    private IIll() {}

    /** Drops the kept heights when the server stops. */
    public static void do_() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            heights.clear();
            stamps.clear();
        });
    }

    /** The ground height (the first free block above the surface) at the node's centre column. */
    public static int do__12(ServerLevel level, IIII.IIII_2 node) {
        long now = level.getGameTime();
        if (!Long.valueOf(now).equals(stamps.put(level, now))) {
            heights.remove(level);
        }
        CellGrid.Cell cell = node.cell();
        return heights.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent((long) cell.x() << 32 ^ cell.z() & 0xFFFFFFFFL,
                key -> level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(cell.centerX()),
                        (int) Math.floor(cell.centerZ())));
    }
}
