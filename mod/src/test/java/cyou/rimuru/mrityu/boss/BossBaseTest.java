package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BossBaseTest {
    private static BossBase boss() {
        return new BossBase(new ServerLevel(), UUID.randomUUID(), 7) {
            public int do__3() { return 0; }
            public float do__4() { return 9.0F; }
            public float if__2() { return 24.0F; }
            public float for__2() { return 18.0F; }
            public boolean int__2() { return true; }
            public boolean new__2() { return !try_(); }
            public boolean do__5(ServerLevel l, DamageSource s, float a, Vec3 p) { return false; }
            public boolean do__6(ServerLevel l, DamageSource s, float a, Vec3 p, boolean m) { return false; }
            public void do__7(FriendlyByteBuf buf) { }
            protected void if__4(FriendlyByteBuf buf) { }
        };
    }

    @Test
    void aMoveIsInterpolatedWithinTheTickButAJumpIsNot() {
        BossBase boss = boss();
        boss.new_(new Vec3(10.0, 0.0, 0.0));
        boss.case__2();
        boss.int_(new Vec3(20.0, 0.0, 0.0));
        assertEquals(15.0, boss.do__12(0.5F).x);
        boss.new_(new Vec3(40.0, 0.0, 0.0));
        assertEquals(40.0, boss.do__12(0.5F).x);
        assertEquals(2, boss.false_);
    }

    @Test
    void boxIsCenteredOnTheFeet() {
        BossBase boss = boss();
        boss.do__14(0.0, 64.0, 0.0);
        assertEquals(-4.5, boss.do_().minX);
        assertEquals(88.0, boss.do_().maxY);
        assertEquals(82.0, boss.if__6().y);
    }
}
