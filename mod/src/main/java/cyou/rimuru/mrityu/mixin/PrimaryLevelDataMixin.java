/*
 * Keeps an extra entry in level.dat through TamperState, the same class that handles saved-data
 * collection. Reading hooks the static parse on return, because TamperState.rememberHolderNbt needs the finished
 * PrimaryLevelData. Writing hooks setTagData on its tail, so vanilla's fields are already in the
 * compound when TamperState.writeHolderNbt adds to it.
 */
package cyou.rimuru.mrityu.mixin;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

import cyou.rimuru.mrityu.boss.TamperState;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PrimaryLevelData.class)
abstract class PrimaryLevelDataMixin {

	// Reads the mod's own entry back from level.dat when it is parsed, and
	// writes it out again whenever the level data is saved.
	@Inject(method = "parse", at = @At("RETURN"))
	private static <T> void mrityu$read(Dynamic<T> dynamic, LevelSettings levelSettings,
			PrimaryLevelData.SpecialWorldProperty specialWorldProperty, Lifecycle lifecycle,
			CallbackInfoReturnable<PrimaryLevelData> cir) {
		// result() is empty when the key from getIdentifier is absent, for example in a level.dat saved
		// without this entry, so rememberHolderNbt is then skipped. Otherwise the value is converted from the
		// Dynamic's format into NBT through NbtOps, and rememberHolderNbt receives that Tag.
		dynamic.get(TamperState.getIdentifier()).result().ifPresent(tag ->
				TamperState.rememberHolderNbt(cir.getReturnValue(),
						(Tag) tag.convert(NbtOps.INSTANCE).getValue()));
	}

	@Inject(method = "setTagData", at = @At("TAIL"))
	private void mrityu$write(CompoundTag nbt, UUID uuid, CallbackInfo ci) {
		// At runtime this is the PrimaryLevelData being saved, and nbt is the compound that
		// setTagData has just filled.
		TamperState.writeHolderNbt(this, nbt);
	}
}
