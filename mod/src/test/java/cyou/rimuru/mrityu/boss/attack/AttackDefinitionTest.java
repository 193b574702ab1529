package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AttackDefinitionTest {
    private static final HitShape SHOT = new HitShape.IIl1(0, 2.0);

    private static AttackDefinition attack(List<String> log) {
        return AttackDefinition.do__21(AttackDefinition.IllI.if_, 900, "test").do__4(10).if_(20)
                .do__5(AttackMarker.do__2(-5, 0.0F))
                .do__11(0, 3, SHOT, 4.0F, 0.0, 0)
                .do__14(0, cast -> log.add("impact 0"))
                .do__12(5, 3, cast -> SHOT, 2.0F, 0.5, 0)
                .if__2()
                .do__14(0, cast -> log.add("other side"))
                .for_(2).do__4(4)
                .do__7()
                .for__2()
                .do__14(8, cast -> log.add("shared 8"))
                .if__4(3, 4)
                .build();
    }

    private static void run(AttackDefinition attack, boolean side, List<String> log) {
        AttackDefinition.II11 cast = new AttackDefinition.II11(null, new CastFrame(Vec3.ZERO, 0.0F, 1.0, 0.0), new Vec3[1], 7L);
        AttackDefinition.Runner runner = new AttackDefinition.Runner() {
            @Override
            public void marker(int index, AttackMarker marker) {
                log.add("marker " + index);
            }

            @Override
            public void hit(AttackDefinition.IIII hit, HitShape shape) {
                log.add("hit " + hit.do_() + (shape == SHOT ? "" : " ?"));
            }

            @Override
            public void area(cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII area) {
                log.add("area");
            }
        };
        for (int tick = 0; tick <= attack.length(); tick++) {
            attack.fire(tick, side, cast, runner);
        }
    }

    @Test
    void timelineFiresMarkersThenStepsInTheirOrder() {
        List<String> log = new ArrayList<>();
        AttackDefinition first = attack(log);

        run(first, false, log);
        assertEquals(List.of("marker 0", "hit 0", "impact 0", "hit 5", "shared 8"), log);
        assertEquals(2, first.do__7(false));
    }

    @Test
    void stagesKeepTheirOwnStepsAndShareThoseAfterTheStageBlock() {
        List<String> log = new ArrayList<>();
        AttackDefinition first = attack(log);
        AttackDefinition second = first.do_(2);

        assertSame(second, first.do_(9));
        assertEquals(2, first.stageFor(4));
        assertEquals(0, first.stageFor(1));

        run(second, false, log);
        run(first, true, log);
        assertEquals(List.of("shared 8", "marker 0", "other side"), log);
    }

    @Test
    void anAttackWhoseBuilderNamesNoPhaseIsUsedInEveryPhaseAtItsFirstStage() {
        AttackDefinition attack = AttackDefinition.do__21(AttackDefinition.IllI.new_, 70, "test").do__4(10).if_(30).case_().build();

        for (int phase = 1; phase <= 4; phase++) {
            assertEquals(1, attack.stageFor(phase));
        }
    }
}
