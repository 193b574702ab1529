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
        TimeHold.do__5();
        WatchedMoment.if__2();
    }

    @Test
    void holdLastsUntilTheStoppedLevelRunsAgain() {
        minecraft.level = new ClientLevel();
        TimeHold.do_(new TimeHoldPacket());
        TimeHold.do__3(minecraft);
        assertTrue(TimeHold.do__8(), "not ended before the level stopped");

        minecraft.level.tickRateManager().setFrozen(true);
        TimeHold.do__3(minecraft);
        assertTrue(TimeHold.do__8());

        minecraft.level.tickRateManager().setFrozen(false);
        TimeHold.do__3(minecraft);
        assertFalse(TimeHold.do__8());
    }

    @Test
    void leavingTheWorldEndsTheHold() {
        TimeHold.do_(new TimeHoldPacket());
        TimeHold.do__3(minecraft);
        assertFalse(TimeHold.do__8());
    }

    @Test
    void watchedMomentComesOnThenHoldsFrozenUntilItRunsOut() {
        minecraft.level = new ClientLevel();
        WatchedMoment.do_(2);
        assertTrue(WatchedMoment.do__3());
        assertFalse(WatchedMoment.if__3());

        WatchedMoment.if_(2);
        assertTrue(WatchedMoment.if__3());
        WatchedMoment.do__5(minecraft);
        assertTrue(WatchedMoment.if__3());
        WatchedMoment.do__5(minecraft);
        assertFalse(WatchedMoment.do__3());
    }
}
