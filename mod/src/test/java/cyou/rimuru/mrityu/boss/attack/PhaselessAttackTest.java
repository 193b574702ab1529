package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** An attack whose builder names no phase (as AttackMoves' 70 and 72 and IlI1's 73 to 75). */
class PhaselessAttackTest {
    @Test
    void isUsedInEveryPhaseAtItsFirstStage() {
        IlII attack = IlII.do__21(IlII.IllI.new_, 70, "test").do__4(10).if_(30).case_().build();

        for (int phase = 1; phase <= 4; phase++) {
            assertEquals(1, attack.stageFor(phase));
        }
    }
}
