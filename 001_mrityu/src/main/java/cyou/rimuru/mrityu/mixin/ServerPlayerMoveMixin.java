package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.Il1lI.lIlIl;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.IIlll;
import cyou.rimuru.mrityu.boss.l1ll;

import net.minecraft.class_2828;
import net.minecraft.class_2833;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Drops movement and vehicle-movement packets from a player a boss holds pinned,
// and corrects the client back to its pinned position when it strays.
@Mixin(class_3244.class)
abstract class ServerPlayerMoveMixin {
    @Shadow public class_3222 field_14140;

    @Inject(method = "method_12063", at = @At("HEAD"), cancellable = true)
    private void mrityu$heldStill(class_2828 packet, CallbackInfo callback) {
        if (!field_14140.method_37908().method_8503().method_18854()) return;
        l1ll.for__3(field_14140);
        if (!BossForce.pinned(field_14140)) return;
        callback.cancel();
        lIlIl.do__3(field_14140.field_13987);
        // Teleport the client back when the reported position is more than a block off.
        if (IIlll.for__2() && packet.method_36171()
                && field_14140.method_19538().method_1028(
                        packet.method_12269(field_14140.method_23317()),
                        packet.method_12268(field_14140.method_23318()),
                        packet.method_12274(field_14140.method_23321())) > 1.0D) {
            field_14140.field_13987.method_14363(
                    field_14140.method_23317(), field_14140.method_23318(), field_14140.method_23321(),
                    field_14140.method_36454(), field_14140.method_36455());
        }
    }

    @Inject(method = "method_12078", at = @At("HEAD"), cancellable = true)
    private void mrityu$rideStill(class_2833 packet, CallbackInfo callback) {
        if (!field_14140.method_37908().method_8503().method_18854()
                || !BossForce.pinned(field_14140)) return;
        callback.cancel();
        lIlIl.do__3(field_14140.field_13987);
    }
}
