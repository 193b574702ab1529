package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.player.Input;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KeyScrambleTest {
    private static final Input FORWARD_AND_LEFT = new Input(true, false, true, false, true, false, false);

    @AfterEach
    void end() {
        KeyScramble.do__2();
    }

    @Test
    void mappedKeysMoveWhereTheMappingSends() {
        // forward -> right (3), left -> back (2), back -> forward (0), right -> left (1)
        KeyScramble.do_(20, false, 3 | 2 << 2 | 0 << 4 | 1 << 6, 1, 5.0);
        assertTrue(KeyScramble.do__3());

        Input moved = KeyScramble.do__8(FORWARD_AND_LEFT);
        assertEquals(new Input(false, true, false, true, true, false, false), moved);
        assertEquals(-1.0F, KeyScramble.do__9(moved).x);
        assertEquals(-1.0F, KeyScramble.do__9(moved).y);
        assertArrayEquals(new float[] {-4.0F, 2.0F}, KeyScramble.do__10(4.0F, 2.0F));
    }

    @Test
    void invertedScrambleSendsEveryKeyTheOtherWayAndEndingFreesTurning() {
        KeyScramble.do_(20, true, 0, 4, 5.0);
        assertEquals(new Input(false, true, false, true, true, false, false), KeyScramble.do__8(FORWARD_AND_LEFT));
        assertArrayEquals(new float[] {0.0F, 0.0F}, KeyScramble.do__10(4.0F, 2.0F));

        KeyScramble.do__2();
        assertFalse(KeyScramble.do__3());
    }
}
