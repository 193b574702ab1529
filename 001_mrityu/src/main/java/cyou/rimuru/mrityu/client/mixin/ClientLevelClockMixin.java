package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.client.boss.lIII;
import cyou.rimuru.mrityu.client.boss.llIl;

import java.util.function.BooleanSupplier;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Advances the client level's world time on each tick while one of the boss
// states asks for it, unless the level's tick state says otherwise.
@Mixin(class_638.class)
abstract class ClientLevelClockMixin {
    @Shadow @Final private class_638.class_5271 field_24430;

    @Inject(method = "method_8441", at = @At("HEAD"))
    private void mrityu$clockRuns(BooleanSupplier frozen, CallbackInfo callback) {
        if (((class_638) (Object) this).method_54719().method_54751()) return;
        if (!llIl.do__4() && !lIII.do__8()) return;
        field_24430.method_177(field_24430.method_188() + 1L);
    }
}
