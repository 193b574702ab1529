package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class lI1ITest {
    @Test
    void syncedOrdinalComesBackAsTheSameKindAndMinusOneAsNone() {
        for (lI1I kind : lI1I.values()) assertEquals(kind, lI1I.do__2(kind.ordinal()));
        assertNull(lI1I.do__2(-1));
        assertNull(lI1I.do__2(lI1I.values().length));
        assertEquals(17, lI1I.catch_.ordinal());
    }

    @Test
    void onlyTheDeadBossActionEndsTheFight() {
        assertTrue(lI1I.if_.if_());
        assertFalse(lI1I.goto_.if_());
    }
}
