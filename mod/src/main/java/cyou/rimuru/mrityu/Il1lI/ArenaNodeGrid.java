package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

/** The arena node grid of the heavy attacks: nodes are square cells of the XZ plane (CellGrid). */
public final class ArenaNodeGrid {
    private ArenaNodeGrid() {}

    /** The {@code side} x {@code side} nodes of {@code size} blocks around the node holding the point. */
    public static List<IIII_2> do__2(double x, double z, int size, int side) {
        List<IIII_2> nodes = new ArrayList<>();
        for (CellGrid.Cell cell : CellGrid.cellsAround(x, z, size, side)) {
            nodes.add(new IIII_2(cell));
        }
        return nodes;
    }

    /** A node: one cell of the grid. */
    public record IIII_2(CellGrid.Cell cell) {}
}
