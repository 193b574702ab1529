package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class lI1llTest {
    @Test
    void chargesReachTwelveLevelsAtSixtyFour() {
        assertEquals(0, lI1ll.int__2(5));
        assertEquals(1, lI1ll.int__2(lI1ll.if__3(0)));
        assertEquals(11, lI1ll.int__2(lI1ll.if__3(11) - 1));
        assertEquals(12, lI1ll.int__2(64));
        for (int level = 1; level < 12; level++) {
            assertTrue(lI1ll.if__3(level) > lI1ll.if__3(level - 1));
        }
    }

    @Test
    void carveFloorIsTheCeilingInsideTheFootprintOnly() {
        int[] box = lI1ll.do__11();
        int midX = (box[0] + box[2]) / 2;
        int midZ = (box[1] + box[3]) / 2;

        assertEquals(-4 + 60, lI1ll.do__9(midX, box[1], -4));
        assertEquals(Integer.MIN_VALUE, lI1ll.do__9(box[0] - 1, midZ, -4));
        assertEquals(Integer.MIN_VALUE, lI1ll.do__9(box[0], box[1], -4));
        assertTrue(lI1ll.do__10(box[0], midZ) && lI1ll.do__10(box[2], midZ) && lI1ll.do__10(midX, box[3]));
        assertFalse(lI1ll.do__10(box[2] + 1, midZ) || lI1ll.do__10(midX, box[3] + 1));
    }

    @Test
    void shrineAndBossStandInTheRoomOfTheSlot() {
        int slot = lI1ll.do_(-64);

        assertTrue(lI1ll.do__6(lI1ll.if_(slot), slot));
        assertTrue(lI1ll.do__6(lI1ll.do__3(slot), slot));
        assertFalse(lI1ll.do__6(lI1ll.do__3(slot), slot + 60));
        assertTrue(lI1ll.do__5(lI1ll.do__3(slot), 1.0));
        assertTrue(lI1ll.do__10(lI1ll.do__16(0, 1, 0, slot).getX(), lI1ll.do__16(0, 1, 0, slot).getZ()));
    }
}
