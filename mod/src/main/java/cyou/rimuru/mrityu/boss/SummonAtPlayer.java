/*
 * Boss action tied to one player by UUID: when ticks reach 40 it calls ServerTimeFreeze.do__22
 * once, and at 73 it moves the boss once near that player, turns it to face them and clears flag
 * 32. It calls do__23 with do__11 after the move, when the boss is gone, and in do__6.
 */
package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Moves the boss next to a tracked player after a short delay. */
final class SummonAtPlayer extends AimedBossAction {
    private final UUID playerUuid;
    private boolean warned;
    private boolean teleported;
    
    SummonAtPlayer(II1l boss, ServerPlayer player, Vec3 vec) {
        super(BossActionKind.null_, boss, vec, player.position(), boss.do__9().nextLong());
        playerUuid = player.getUUID();
        do__10.add(player.getId());
    }
    
    @Override
    public int do__2() { return 0; }
    @Override
    public Vec3 do__7() { return if__2; }
    @Override
    public double do__8() { return 3E07; }

    @Override
    protected void do__3(int ticks) {
        final II1l boss = this.do_();
        if (boss == null) { ServerTimeFreeze.do__23(do__2.getServer(), do__11); return; }
        if (!warned && ticks >= 40) { warned = true; ServerTimeFreeze.do__22(do__2.getServer(), boss, 43, true); }
        if (!teleported && ticks >= 73) {
            teleported = true;
            ServerPlayer player = do__2.getServer().getPlayerList().getPlayer(playerUuid);
            // Falls back to two blocks above if__2 when the player is offline, in another level,
            // or findSafeSpot returns null.
            Vec3 vec = player != null && player.level() == do__2 ? IIII.findSafeSpot(do__2, player, boss.do__9()) : null;
            if (vec == null) vec = if__2.add(0, 2, 0);
            boss.placeAt(vec);
            Vec3 look = player != null && player.level() == do__2 ? player.position() : if__2;
            // atan2 gives the radian angle from +x, the factor converts it to degrees, and
            // subtracting 90 turns it into yaw; a target straight along +z gives 90 - 90 = 0.
            float yaw = (float) (Mth.atan2(look.z - vec.z, look.x - vec.x) * 57.2957763671875) - 90.0F;
            boss.if__3(yaw); boss.else_ = yaw; boss.goto_ = yaw;
            boss.setFlag(32, false);
            ServerTimeFreeze.do__23(do__2.getServer(), do__11);
        }
    }

    @Override
    protected void do__6() {
        ServerTimeFreeze.do__23(do__2.getServer(), do__11);
    }
}
