package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShrineRoomTest {
    @Test
    void chargesReachTwelveLevelsAtSixtyFour() {
        assertEquals(0, ShrineRoom.int__2(5));
        assertEquals(1, ShrineRoom.int__2(ShrineRoom.if__3(0)));
        assertEquals(11, ShrineRoom.int__2(ShrineRoom.if__3(11) - 1));
        assertEquals(12, ShrineRoom.int__2(64));
        for (int level = 1; level < 12; level++) {
            assertTrue(ShrineRoom.if__3(level) > ShrineRoom.if__3(level - 1));
        }
    }

    @Test
    void carveFloorIsTheCeilingInsideTheFootprintOnly() {
        int[] box = ShrineRoom.do__11();
        int midX = (box[0] + box[2]) / 2;
        int midZ = (box[1] + box[3]) / 2;

        assertEquals(-4 + 60, ShrineRoom.do__9(midX, box[1], -4));
        assertEquals(Integer.MIN_VALUE, ShrineRoom.do__9(box[0] - 1, midZ, -4));
        assertEquals(Integer.MIN_VALUE, ShrineRoom.do__9(box[0], box[1], -4));
        assertTrue(ShrineRoom.do__10(box[0], midZ) && ShrineRoom.do__10(box[2], midZ) && ShrineRoom.do__10(midX, box[3]));
        assertFalse(ShrineRoom.do__10(box[2] + 1, midZ) || ShrineRoom.do__10(midX, box[3] + 1));
    }

    @Test
    void shrineAndBossStandInTheRoomOfTheSlot() {
        int slot = ShrineRoom.do_(-64);

        assertTrue(ShrineRoom.do__6(ShrineRoom.if_(slot), slot));
        assertTrue(ShrineRoom.do__6(ShrineRoom.do__3(slot), slot));
        assertFalse(ShrineRoom.do__6(ShrineRoom.do__3(slot), slot + 60));
        assertTrue(ShrineRoom.do__5(ShrineRoom.do__3(slot), 1.0));
        assertTrue(ShrineRoom.do__10(ShrineRoom.do__16(0, 1, 0, slot).getX(), ShrineRoom.do__16(0, 1, 0, slot).getZ()));
    }
}
