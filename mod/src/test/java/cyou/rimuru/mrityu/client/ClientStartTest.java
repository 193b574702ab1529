package cyou.rimuru.mrityu.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.CutsceneKeys;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void clientStartRegistersTheCutsceneKeysThenStopsWhereTheHudReadsAHiddenConstant() {
        LinkageError stop = assertThrows(LinkageError.class, () -> new MrityuDemoClient().onInitializeClient());
        String where = stop.getMessage() + Arrays.toString(stop.getStackTrace());
        assertTrue(where.contains("cyou.rimuru.mrityu.client.boss.Illl"), where);
        assertNotNull(CutsceneKeys.skip());
    }
}
