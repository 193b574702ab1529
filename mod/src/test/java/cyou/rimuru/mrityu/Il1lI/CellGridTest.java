package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class CellGridTest {
    @Test
    void cellAtFloorsNegativeCoordinatesToTheCellBelow() {
        assertEquals(new CellGrid.Cell(-16, 0, 16), CellGrid.cellAt(-0.5, 15.9, 16));
        assertEquals(new CellGrid.Cell(-32, -16, 16), CellGrid.cellAt(-16.01, -1.0, 16));
    }

    @Test
    void cellsAroundIsCenteredRowByRow() {
        List<CellGrid.Cell> cells = CellGrid.cellsAround(5.0, 5.0, 8, 3);

        assertEquals(9, cells.size());
        assertEquals(new CellGrid.Cell(-8, -8, 8), cells.get(0));
        assertEquals(new CellGrid.Cell(0, -8, 8), cells.get(1));
        assertEquals(new CellGrid.Cell(0, 0, 8), cells.get(4));
        assertEquals(new CellGrid.Cell(8, 8, 8), cells.get(8));
    }

    @Test
    void containsIsHalfOpenAndDistanceIsSignedChebyshev() {
        CellGrid.Cell cell = new CellGrid.Cell(0, 0, 10);

        assertTrue(cell.contains(0.0, 9.99));
        assertFalse(cell.contains(10.0, 5.0));
        assertEquals(-2.0, cell.distance(2.0, 5.0));
        assertEquals(3.0, cell.distance(5.0, 13.0));
        assertEquals(5.0, cell.toVec3(7.0).x);
    }
}
