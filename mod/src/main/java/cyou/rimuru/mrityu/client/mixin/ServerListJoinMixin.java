/*
 * Injects at the head of JoinMultiplayerScreen.join, so SharedVault.do__8.if_() runs before the
 * connection to the chosen server begins, each time a server is joined from the list.
 */
package cyou.rimuru.mrityu.client.mixin;

import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the tamper hook when the player joins a server from the server list. */
@Mixin(JoinMultiplayerScreen.class)
abstract class ServerListJoinMixin {

    @Inject(method = "join", at = @At("HEAD"))
    private void mrityuDemo$joinByHand(CallbackInfo ci) {
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.if_();
    }
}
