/*
 * Injects at the tail of Minecraft.runTick, so FrameRateHud.tick() runs once per pass of the client loop,
 * after that pass's own work, whatever the value of advanceGameRendering.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.FrameRateHud;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks the end of every client frame. */
@Mixin(Minecraft.class)
abstract class MinecraftFrameMixin {

    @Inject(method = "runTick", at = @At("TAIL"))
    private void mrityu$seized(boolean advanceGameRendering, CallbackInfo ci) {
        FrameRateHud.tick();
    }
}
