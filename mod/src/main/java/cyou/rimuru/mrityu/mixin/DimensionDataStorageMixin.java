/*
 * Hooks SavedDataStorage so that TamperState.saveTo runs at the start of every collectDirtyTagsToSave
 * call, receiving the storage itself and its live cache map. Both hand-offs are needed because the
 * storage is cast from the mixin instance while the cache is reachable only through the shadowed
 * private field.
 */
package cyou.rimuru.mrityu.mixin;

import cyou.rimuru.mrityu.boss.TamperState;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Before the dirty saved data is collected for writing, the storage and
// its cache are handed over so the mod's own data can be added to it.
@Mixin(SavedDataStorage.class)
abstract class DimensionDataStorageMixin {

	@Shadow
	@Final
	private Map<SavedDataType<?>, Optional<SavedData>> cache;

	/**
	 * At HEAD, so whatever saveTo changes in the cache is seen by the same save pass.
	 */
	@Inject(method = "collectDirtyTagsToSave", at = @At("HEAD"))
	private void mrityu$saving(CallbackInfoReturnable<Map<SavedDataType<?>, CompoundTag>> cir) {
		// The cast through Object compiles because at runtime this mixin is the SavedDataStorage
		// instance.
		TamperState.saveTo((SavedDataStorage) (Object) this, cache);
	}
}
