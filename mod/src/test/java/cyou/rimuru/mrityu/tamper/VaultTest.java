package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class VaultTest {
    private final TamperVault vault = new TamperVault();
    private final UUID id = UUID.randomUUID();

    @Test
    void vaultKeepsItsServerUntilThePlayerLeavesByHand() {
        MinecraftServer first = new MinecraftServer();
        vault.do_(first);
        vault.do_(new MinecraftServer());
        assertSame(first, vault.do__29());
        vault.do__17(id, 100f);
        vault.if_();
        assertNull(vault.do__29());
        assertNull(vault.do__19(id));
        assertFalse(vault.if__3());
        vault.do__2();
        assertTrue(vault.if__3());
    }

    @Test
    void bossDiesOnceThenItsRewardAndDropAreClaimedOnce() {
        TamperVault.IIII state = vault.do__17(id, 100f);
        assertFalse(vault.byte_(UUID.randomUUID()));
        assertTrue(vault.byte_(id));
        vault.do__23(id, null, 40f, false);
        assertEquals(60f, state.do_());
        assertFalse(vault.char_(id));
        vault.do__23(id, new ServerPlayer(), 80f, false);
        assertTrue(state.for_() && state.if__3() && vault.try_(id));
        assertFalse(vault.byte_(id));
        assertTrue(vault.case_(id));
        assertFalse(vault.case_(id));
        assertTrue(vault.char_(id));
        assertFalse(vault.char_(id));
        assertTrue(state.int_());
    }

    @Test
    void deadBossKeepsThePlaceItDiedAt() {
        TamperVault.IIII state = vault.do__17(id, 10f);
        vault.do__21(id, new ServerLevel(), 1, 2, 3);
        vault.do__23(id, null, 10f, false);
        vault.do__22(id);
        vault.do__21(id, new ServerLevel(), 9, 9, 9);
        assertTrue(state.try_());
        assertEquals(1, state.do__5());
        assertEquals(3, state.for__2());
    }

    @Test
    void tierFourHitsBreakTheGuardBeforeTheFinishingHit() {
        TamperVault.IIII state = vault.do__17(id, 160f);
        ServerPlayer player = new ServerPlayer();
        assertEquals(0, vault.do__24(id, player, false));
        assertEquals(0, vault.do__24(id, null, true));
        for (int hit = 0; hit < 14; hit++) {
            assertEquals(1, vault.do__24(id, player, true));
        }
        assertEquals(2, vault.do__24(id, player, true));
        assertTrue(state.do__3());
        assertEquals(3, vault.do__24(id, player, true));
        assertEquals(4, vault.do__24(id, player, true));
        assertTrue(vault.case_(id));
    }

    @Test
    void lifeFollowsThePlayerCountKeepingTheShieldsShare() {
        TamperVault.IIII state = vault.do__17(id, 100f);
        vault.do__23(id, null, 50f, false);
        vault.if__6(id, 300f);
        assertEquals(150f, state.do_());
        assertEquals(300f, state.if_());
        vault.do__25(id, 70f);
        vault.do__26(id, 9);
        assertEquals(64, state.if__2());
        assertEquals(4, state.do__2());
    }

    @Test
    void anUnsignedCopyIsFreshOnlyOnceAndAStampedOneIsRefused() {
        assertEquals(0, vault.do__18(id, new byte[0], new byte[] {1}, 0L));
        assertEquals(1, vault.do__18(id, new byte[0], new byte[] {1}, 0L));
        assertEquals(2, vault.do__18(UUID.randomUUID(), new byte[0], new byte[] {1}, 1L));
    }
}
