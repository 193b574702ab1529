/*
 * Injects at the head of CreateWorldScreen.onCreate, so SharedVault.do__8.if_() runs before any of the
 * screen's own world-creation steps, each time the player confirms a new world there.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the tamper hook when the player creates a world by hand. */
@Mixin(CreateWorldScreen.class)
abstract class CreateWorldJoinMixin {

    @Inject(method = "onCreate", at = @At("HEAD"))
    private void mrityuDemo$createByHand(CallbackInfo ci) {
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.if_();
    }
}
