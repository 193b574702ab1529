package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BossActionKindTest {
    @Test
    void syncedOrdinalComesBackAsTheSameKindAndMinusOneAsNone() {
        for (BossActionKind kind : BossActionKind.values()) assertEquals(kind, BossActionKind.do__2(kind.ordinal()));
        assertNull(BossActionKind.do__2(-1));
        assertNull(BossActionKind.do__2(BossActionKind.values().length));
    }
}
