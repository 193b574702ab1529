/*
 * Injects at the head of WorldSelectionList.WorldListEntry.joinWorld, named by a string target, so
 * SharedVault.do__8.if_() runs before the chosen local save begins to load, each time the player joins
 * one.
 */
package cyou.rimuru.mrityu.client.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the tamper hook when the player joins a local save from the world list. */
@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry")
abstract class WorldListJoinMixin {

    @Inject(method = "joinWorld", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo ci) {
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.if_();
    }
}
