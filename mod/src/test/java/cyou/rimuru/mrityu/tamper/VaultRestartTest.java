package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VaultRestartTest {
    @Test
    void aBossReadBackAfterARestartHasTheStateAndBytesTheVaultSaved(@TempDir Path world) {
        UUID id = UUID.randomUUID();
        TamperVault before = new TamperVault();
        before.do_(new MinecraftServer(world));
        before.do__17(id, 100f);
        before.do__21(id, new ServerLevel(), 1, 2, 3);
        before.do__23(id, null, 40f, false);
        before.do__26(id, 3);
        before.do__31(id, new byte[] {7});
        assertTrue(before.int__2());

        TamperVault after = new TamperVault();
        after.do_(new MinecraftServer(world));
        assertArrayEquals(new byte[] {7}, after.for__5()[0]);
        assertEquals(0, after.do__18(id, new byte[0], new byte[] {1}, 0L));
        TamperVault.IIII state = after.do__19(id);
        assertEquals(60f, state.do_());
        assertEquals(100f, state.if_());
        assertEquals(3, state.do__2());
        assertSame(Level.OVERWORLD, state.do__4());
        assertEquals(3, state.for__2());
    }
}
