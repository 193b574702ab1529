package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.render.ScreenFx;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PassQueueTest {
    @Test
    void patternPassesAreQueuedByBlendAndClearedEachFrame() {
        AttackFrameFx sink = new AttackFrameFx();
        sink.do__8("world", false, u -> { });
        sink.do__8("glow", true, u -> { });
        sink.do__4(0.2F, 0.1F);
        sink.do__4(0.1F, 0.3F);

        assertEquals(List.of("world"), sink.do__12().stream().map(p -> p.program()).toList());
        assertEquals(List.of("glow"), sink.if__4().stream().map(p -> p.program()).toList());
        ScreenFx fx = new ScreenFx();
        sink.do__14(fx);
        assertEquals(0.2F, fx.aberration);
        assertEquals(0.3F, fx.zoomBlur);

        sink.do__2();
        assertTrue(sink.do__12().isEmpty() && sink.if__4().isEmpty());
        ScreenFx next = new ScreenFx();
        sink.do__14(next);
        assertEquals(0F, next.aberration);
    }

    @Test
    void frameExposureIsTheStrongestAskedAndStartsOverEachFrame() {
        cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 kind = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2.for_;
        PassFrameState.do_();
        long frame = PassFrameState.do__2();
        PassFrameState.do__4(kind, 0.8F, 0.5F);
        PassFrameState.do__4(kind, 0.3F, 1F);
        PassFrameState.do__5(kind, 1, Vec3.ZERO, 0.6F);
        assertEquals(0.4F, PassFrameState.do__6());
        assertEquals(0.6F, PassFrameState.if_());

        PassFrameState.do_();
        assertEquals(frame + 1, PassFrameState.do__2());
        assertEquals(0F, PassFrameState.do__6());
        assertEquals(0F, PassFrameState.do__3(kind, true));
    }

}
