/*
 * Hooks two entry points of ServerLevel, addPlayer and addDuringTeleport, and passes the level and
 * the arriving entity to WorldJournal.do__14. Both hooks run at HEAD, before the level has taken the
 * entity in. Players and other entities share one handler, with the teleport path filtering out
 * players so each arrival is reported once.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.WorldJournal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
abstract class ServerLevelCrossingMixin {

	// Reports every player and every other entity arriving in this level.
	@Inject(method = "addPlayer", at = @At("HEAD"))
	private void mrityu$playerCame(ServerPlayer player, CallbackInfo ci) {
		WorldJournal.do__14((ServerLevel) (Object) this, player);
	}

	@Inject(method = "addDuringTeleport", at = @At("HEAD"))
	private void mrityu$thingCame(Entity entity, CallbackInfo ci) {
		// Players arriving by teleport are already reported through addPlayer.
		if (!(entity instanceof ServerPlayer)) {
			// Same call as for players, so do__14 must handle any Entity, not just ServerPlayer.
			WorldJournal.do__14((ServerLevel) (Object) this, entity);
		}
	}
}
