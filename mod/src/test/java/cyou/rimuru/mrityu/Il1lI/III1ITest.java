package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class III1ITest {
    @Test
    void theHeightRisesFromTheBaseOnceTheDescentEnds() {
        assertEquals(III1I.BASE_HEIGHT, III1I.heightCurve(III1I.CUTOFF_TIME), 0.5);
        assertTrue(III1I.heightCurve(III1I.CUTOFF_TIME + 20.0f) > III1I.BASE_HEIGHT + 70.0);
    }
}
