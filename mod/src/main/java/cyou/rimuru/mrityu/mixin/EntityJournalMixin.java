/*
 * Intercepts Entity.setRemoved at its start, while the entity still reads as not removed, and
 * sends each server-side removal to one of two WorldJournal calls chosen by the removal reason.
 * Client-side entities never reach either call.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.WorldJournal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
abstract class EntityJournalMixin {

	// Reports server-side entities that are removed for good (when enabled)
	// or that leave their level by changing dimension.
	@Inject(method = "setRemoved", at = @At("HEAD"))
	private void mrityu$gone(Entity.RemovalReason reason, CallbackInfo ci) {
		Entity entity = (Entity) (Object) this;
		// At HEAD the removed flag still holds its earlier state, so !isRemoved() skips repeat
		// removals; WorldJournal.do__4() is checked last, so it is only asked for destroying removals on a
		// ServerLevel.
		if (reason.shouldDestroy() && !entity.isRemoved()
				&& entity.level() instanceof ServerLevel && WorldJournal.do__4()) {
			WorldJournal.if__4(entity);
		} else if (reason == Entity.RemovalReason.CHANGED_DIMENSION
				&& !entity.isRemoved() && entity.level() instanceof ServerLevel) {
			WorldJournal.int_(entity);
		}
	}
}
