/*
 * Injects at the head of ClientLevel.tick and adds one to the client game time on each tick where
 * the tick rate manager does not run normally and either TimeFreeze.isActive or TimeHold.do__8 is
 * true. TickRateManagerClientMixin clears runGameElements during the hold, so without this step
 * the client clock would stand still for the whole hold.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.TimeFreeze;
import cyou.rimuru.mrityu.client.boss.TimeHold;

import java.util.function.BooleanSupplier;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the client game time advancing while the level is not ticking normally
 * because one of the mod's time stops is holding it.
 */
@Mixin(ClientLevel.class)
abstract class ClientLevelClockMixin {

    @Shadow @Final private ClientLevel.ClientLevelData clientLevelData;

    @Inject(method = "tick", at = @At("HEAD"))
    private void mrityu$clockRuns(BooleanSupplier haveTime, CallbackInfo ci) {
        if (ClientLevel.class.cast(this).tickRateManager().runsNormally()) return;
        if (!TimeFreeze.isActive() && !TimeHold.do__8()) return;
        clientLevelData.setGameTime(clientLevelData.getGameTime() + 1L);
    }
}
