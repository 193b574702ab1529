/*
 * Both injections act only when the instance is not a ServerTickRateManager, which leaves the
 * integrated server's manager alone. While TimeFreeze.isActive is true, the client stops running
 * game elements and treats every entity as frozen, the local player included.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.TimeFreeze;

import net.minecraft.server.ServerTickRateManager;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On the client tick rate manager only, the time stop pauses game elements and
 * reports every entity as frozen while it is active.
 */
@Mixin(TickRateManager.class)
abstract class TickRateManagerClientMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void mrityu$timeHeld(CallbackInfo ci) {
        TickRateManager self = TickRateManager.class.cast(this);
        if (self instanceof ServerTickRateManager) return;
        // Written at the tail so it overrides the value that tick has just set. Once the hold
        // ends, the value tick computes stands again on the next tick.
        if (TimeFreeze.isActive()) self.runGameElements = false;
    }

    @Inject(method = "isEntityFrozen", at = @At("HEAD"), cancellable = true)
    private void mrityu$everyoneHeld(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (!(TickRateManager.class.cast(this) instanceof ServerTickRateManager) && TimeFreeze.isActive()) {
            cir.setReturnValue(true);
        }
    }

}
