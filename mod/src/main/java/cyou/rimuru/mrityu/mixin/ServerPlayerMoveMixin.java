package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.Il1lI.PinnedConnection;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.BossLifeGuard;
import cyou.rimuru.mrityu.boss.ServerTimeFreeze;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Drops movement and vehicle-movement packets from a player a boss holds pinned,
// and corrects the client back to its pinned position when it strays.
@Mixin(ServerGamePacketListenerImpl.class)
abstract class ServerPlayerMoveMixin {
    @Shadow public ServerPlayer player;

    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true)
    private void mrityu$heldStill(ServerboundMovePlayerPacket packet, CallbackInfo callback) {
        if (!player.level().getServer().isSameThread()) return;
        BossLifeGuard.refreshPlayer(player);
        if (!BossForce.pinned(player)) return;
        callback.cancel();
        PinnedConnection.do__3(player.connection);
        // Teleport the client back when the reported position is more than a block off.
        if (ServerTimeFreeze.for__2() && packet.hasPosition()
                && player.position().distanceToSqr(
                        packet.getX(player.getX()),
                        packet.getY(player.getY()),
                        packet.getZ(player.getZ())) > 1.0D) {
            player.connection.teleport(
                    player.getX(), player.getY(), player.getZ(),
                    player.getYRot(), player.getXRot());
        }
    }

    @Inject(method = "handleMoveVehicle", at = @At("HEAD"), cancellable = true)
    private void mrityu$rideStill(ServerboundMoveVehiclePacket packet, CallbackInfo callback) {
        if (!player.level().getServer().isSameThread()
                || !BossForce.pinned(player)) return;
        callback.cancel();
        PinnedConnection.do__3(player.connection);
    }
}
