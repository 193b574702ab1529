package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class lI1ITest {
    @Test
    void syncedOrdinalComesBackAsTheSameKindAndMinusOneAsNone() {
        for (lI1I kind : lI1I.values()) assertEquals(kind, lI1I.do__2(kind.ordinal()));
        assertNull(lI1I.do__2(-1));
        assertNull(lI1I.do__2(lI1I.values().length));
    }
}
