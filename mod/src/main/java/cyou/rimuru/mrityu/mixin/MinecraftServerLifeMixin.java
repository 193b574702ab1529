/*
 * Surrounds MinecraftServer.tickChildren with two calls, ServerTimeFreeze.if__6 before the levels and other
 * children tick and BossLifeGuard.tickGuard after, both given the running server. The first therefore sees the
 * state left by the previous tick, and the second sees this tick's results.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.BossLifeGuard;
import cyou.rimuru.mrityu.boss.ServerTimeFreeze;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
abstract class MinecraftServerLifeMixin {

	// Hooks at the start and at the end of every server tick.
	@Inject(method = "tickChildren", at = @At("HEAD"))
	private void mrityu$timeHeld(BooleanSupplier keepTicking, CallbackInfo ci) {
		ServerTimeFreeze.if__6((MinecraftServer) (Object) this);
	}

	/**
	 * TAIL runs only when tickChildren finishes normally, so an exception partway through the tick
	 * skips tickGuard.
	 */
	@Inject(method = "tickChildren", at = @At("TAIL"))
	private void mrityu$tendLives(BooleanSupplier keepTicking, CallbackInfo ci) {
		BossLifeGuard.tickGuard((MinecraftServer) (Object) this);
	}
}
