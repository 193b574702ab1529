package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class PlayerGuardTest {
    private final PlayerGuard guard = new PlayerGuard();
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer();
    private final UUID boss = UUID.randomUUID();

    @Test
    void guardStartsOnTheFirstHitAndSwallowsSmallerHitsInTheCooldown() {
        guard.do_(server);
        assertTrue(guard.do__2(server));
        assertFalse(guard.do__2(new MinecraftServer()));
        assertEquals(-1f, guard.do__4(player.getUUID()));
        PlayerGuard.IIIl first = guard.do__17(player, boss, 600f, 0);
        assertTrue(first.for_() && first.do__2() && first.int_());
        assertEquals(3400f, first.if_());
        PlayerGuard.IIIl swallowed = guard.do__17(player, boss, 300f, 0);
        assertFalse(swallowed.do__2());
        assertEquals(3400f, swallowed.if_());
        assertEquals(3200f, guard.do__17(player, boss, 800f, 0).if_());
        assertEquals(3000f, guard.do__17(player, boss, 200f, 2).if_());
        assertEquals(15f, guard.if__2(player.getUUID()));
        assertEquals(1f, guard.do__24(player));
    }

    @Test
    void onlyAKillCapableHitEmptiesThePoolAndTheDeathWaitsForRespawn() {
        guard.do_(server);
        assertEquals(1f, guard.do__17(player, boss, 9000f, 2).if_());
        PlayerGuard.IIIl lethal = guard.do__17(player, boss, 9000f, 6);
        assertTrue(lethal.if__2());
        assertTrue(guard.do__6(player));
        assertTrue(guard.do__3(player.getUUID()));
        assertNull(guard.do__17(player, boss, 1f, 6));
        assertArrayEquals(new ServerPlayer[] {player}, guard.do__22(server));
        assertNull(guard.do__22(new MinecraftServer()));
        guard.if__4(player);
        assertEquals(0, guard.do__22(server).length);
        assertEquals(List.of(player), guard.do__7());
        assertTrue(guard.for_(player.getUUID()));
        assertNull(guard.do__16(player));
    }

    @Test
    void leavingTheFightHandsBackTheHealthFromBeforeIt() {
        player.setHealth(13f);
        assertEquals(1, guard.do__15(player, boss));
        assertEquals(0, guard.do__15(player, boss));
        assertEquals(2, guard.do__15(player, UUID.randomUUID()));
        assertEquals(13f, guard.do__16(player).do__2());
        assertFalse(guard.do__3(player.getUUID()));
        guard.do__15(player, boss);
        assertEquals(1, guard.do__14(boss));
        assertEquals(13f, guard.do__31(boss).iterator().next().do__2());
        assertEquals(0, guard.do__14(boss));
    }

    @Test
    void abilityNeedsAChargeAndItsCooldownAndRegeneratesThePool() {
        guard.do_(server);
        assertFalse(guard.if__6(player));
        guard.do__17(player, boss, 1000f, 2);
        assertFalse(guard.if__6(player));
        assertEquals(0, guard.do__23(null, player, false));
        assertEquals(1, guard.do__23(null, player, true));
        assertTrue(guard.if__6(player));
        assertFalse(guard.if__6(player));
        assertTrue(guard.new_(player.getUUID()));
        guard.if_(server);
        assertEquals(3020f, guard.do__4(player.getUUID()));
        assertEquals(4, guard.do__21(player) & 4);
        assertEquals(200, guard.do__10(player.getUUID()).if_() + 1);
    }

    @Test
    void aSavedGuardThatIsNotWhatTheGuardSignedIsRefusedAndReported() {
        assertEquals(1, guard.do__33(player.getUUID(), new byte[0]));
        assertEquals(2, guard.do__33(player.getUUID(), new byte[12]));
        PlayerGuard.III1 event = guard.do__35().iterator().next();
        assertEquals(player.getUUID(), event.do_());
        assertFalse(guard.do__35().iterator().hasNext());
    }
}
