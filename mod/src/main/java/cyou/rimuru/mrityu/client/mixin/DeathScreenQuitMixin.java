/*
 * Injects at the head of DeathScreen.exitToTitleScreen, so SharedVault.do__8.if_() runs before the screen
 * starts leaving the world, on every exit the player takes from the death screen.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.client.gui.screens.DeathScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the tamper hook when the player leaves the world from the death screen. */
@Mixin(DeathScreen.class)
abstract class DeathScreenQuitMixin {

    @Inject(method = "exitToTitleScreen", at = @At("HEAD"))
    private void mrityuDemo$quitByHand(CallbackInfo ci) {
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.if_();
    }
}
