/*
 * Three injections into Minecraft check TimeFreeze.isActive: handleKeybinds drains stored clicks
 * at its head, and startUseItem and continueAttack are cancelled outright. Draining runs before
 * vanilla reads the keys, so presses made during the hold are thrown away and never acted on after
 * the hold ends.
 */
package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.TimeFreeze;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the player's hands while the time stop is active: buffered clicks of the
 * action, inventory and hotbar keys are drained, and using items and continuing an
 * attack are cancelled. Movement keys are left alone.
 */
@Mixin(Minecraft.class)
abstract class MinecraftStoppedMixin {

    @Shadow @Final public Options options;

    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void mrityu$handsHeld(CallbackInfo ci) {
        if (!TimeFreeze.isActive()) return;
        mrityu$drop(options.keyAttack);
        mrityu$drop(options.keyUse);
        mrityu$drop(options.keyPickItem);
        mrityu$drop(options.keyDrop);
        mrityu$drop(options.keySwapOffhand);
        mrityu$drop(options.keyInventory);
        for (net.minecraft.client.KeyMapping hotbar : options.keyHotbarSlots) {
            mrityu$drop(hotbar);
        }
    }

    private static void mrityu$drop(net.minecraft.client.KeyMapping key) {
        // consumeClick uses up one stored click and returns true while any remain, so the empty
        // loop clears them all; the key's held state is left unchanged.
        while (key.consumeClick()) { /* drain the buffered clicks */ }
    }

    /** Blocks starting an item use while the time stop is active. */
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void mrityu$noUse(CallbackInfo ci) {
        // Draining removes only stored clicks; a key that is still held down can reach this method
        // and continueAttack, so both are cancelled as well.
        if (TimeFreeze.isActive()) ci.cancel();
    }

    /** Blocks mining and continued attacks while the time stop is active. */
    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void mrityu$noMining(boolean attacked, CallbackInfo ci) {
        if (TimeFreeze.isActive()) ci.cancel();
    }

}
