package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.AbstractList;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class IIIllTest {
    static class Nested {
    }

    @Test
    void classBelongsToHolderByItselfItsNestOrASuperclass() {
        assertTrue(IIIll.do__9(IIIllTest.class, IIIllTest.class));
        assertTrue(IIIll.do__9(IIIllTest.class, Nested.class));
        assertTrue(IIIll.do__9(AbstractList.class, ArrayList.class));
        assertFalse(IIIll.do__9(IIIllTest.class, String.class));
    }
}
