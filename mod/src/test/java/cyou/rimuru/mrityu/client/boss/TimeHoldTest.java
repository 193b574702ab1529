package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.Il1lI.TimeHoldPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimeHoldTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leaveWorld() {
        minecraft.level = null;
        lIII.do__5();
        IlI1.if__2();
    }

    @Test
    void holdLastsUntilTheStoppedLevelRunsAgain() {
        minecraft.level = new ClientLevel();
        lIII.do_(new TimeHoldPacket());
        lIII.do__3(minecraft);
        assertTrue(lIII.do__8(), "not ended before the level stopped");

        minecraft.level.tickRateManager().setFrozen(true);
        lIII.do__3(minecraft);
        assertTrue(lIII.do__8());

        minecraft.level.tickRateManager().setFrozen(false);
        lIII.do__3(minecraft);
        assertFalse(lIII.do__8());
    }

    @Test
    void leavingTheWorldEndsTheHold() {
        lIII.do_(new TimeHoldPacket());
        lIII.do__3(minecraft);
        assertFalse(lIII.do__8());
    }

    @Test
    void watchedMomentComesOnThenHoldsFrozenUntilItRunsOut() {
        minecraft.level = new ClientLevel();
        IlI1.do_(2);
        assertTrue(IlI1.do__3());
        assertFalse(IlI1.if__3());

        IlI1.if_(2);
        assertTrue(IlI1.if__3());
        IlI1.do__5(minecraft);
        assertTrue(IlI1.if__3());
        IlI1.do__5(minecraft);
        assertFalse(IlI1.do__3());
    }
}
