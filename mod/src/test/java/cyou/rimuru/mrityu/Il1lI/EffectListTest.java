package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cyou.rimuru.mrityu.boss.BossActionKind;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EffectListTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final List<String> log = new ArrayList<>();

    /** An effect of the given kind at x, lasting {@code life} ticks, that logs what is asked of it. */
    private ClientEffect effect(BossActionKind kind, double x, int life, boolean stays) {
        BossActionPacket data = new BossActionPacket(kind.ordinal(), 7, x, 0, 0, x, 0, 0, 0F, 0L, new int[0], 0, 1F, 1F);
        return new ClientEffect(data) {
            @Override protected int do__3() { return life; }
            @Override public Vec3 do__5() { return do__3; }
            @Override public double do__7() { return 100.0; }
            @Override protected void do__6(Minecraft mc, ClientLevel level, int tick) { log.add(kind + " tick " + tick); }
            @Override protected void do__8() { log.add(kind + " end"); }
            @Override public void do__10(EffectFrame frame, ScreenFx fx) { log.add(kind + " screen"); }
            @Override protected boolean for__3() { return stays; }
        };
    }

    @BeforeEach
    void enterWorld() {
        minecraft.level = new ClientLevel();
        EffectList.do__10(new Matrix4f(), new Matrix4f(), Vec3.ZERO, 0F);
    }

    @AfterEach
    void leaveWorld() {
        EffectList.do__5();
        minecraft.level = null;
    }

    @Test
    void effectRunsItsTicksInOrderAndEndsAfterItsLifetime() {
        EffectList.do__2(effect(BossActionKind.new_, 0, 2, false));
        EffectList.do__3(minecraft);
        EffectList.do__3(minecraft);
        EffectList.do__3(minecraft);

        assertEquals(List.of("new_ tick 0", "new_ tick 1", "new_ end"), log);
        assertNull(EffectList.do__8(BossActionKind.new_));
    }

    @Test
    void removalByRuleSparesEffectsThatStayAndLeavingEndsAll() {
        ClientEffect older = effect(BossActionKind.try_, 0, 50, true);
        EffectList.do__2(older);
        EffectList.do__2(effect(BossActionKind.try_, 0, 50, false));
        EffectList.do__4(e -> true);

        assertSame(older, EffectList.do__8(BossActionKind.try_));
        assertEquals(List.of("try_ end"), log);
        EffectList.do__5();
        assertEquals(List.of("try_ end", "try_ end"), log);
    }

    @Test
    void onlyEffectsWithinRangeOfTheCameraAddScreenLevels() {
        EffectList.do__2(effect(BossActionKind.byte_, 50, 50, false));
        EffectList.do__2(effect(BossActionKind.case_, 150, 50, false));
        EffectList.if_(new ScreenFx());

        assertEquals(List.of("byte_ screen"), log);
    }

}
