package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.Il1lI.II1Il;
import cyou.rimuru.mrityu.Il1lI.IIIlI;
import cyou.rimuru.mrityu.Il1lI.IlIl1;
import cyou.rimuru.mrityu.Il1lI.llII1;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.II1I;
import cyou.rimuru.mrityu.client.boss.Il11;
import cyou.rimuru.mrityu.client.boss.IlI1;
import cyou.rimuru.mrityu.client.boss.IlII;
import cyou.rimuru.mrityu.client.boss.Illl;
import cyou.rimuru.mrityu.client.boss.lI1I;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hides the HUD while a cutscene plays, and replaces parts of it while a boss state is active.
@Mixin(class_329.class)
abstract class GuiHudMixin {

    @Inject(method = "method_56136", at = @At("HEAD"), cancellable = true)
    private void mrityu$level(class_332 graphics, class_9779 delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud() || IlII.for_()) callback.cancel();
    }

    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void mrityu$crosshair(class_332 graphics, class_9779 delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
        else if (IlII.for_()) {
            Illl.if__2(graphics, delta);
            callback.cancel();
        }
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void mrityu$effects(class_332 graphics, class_9779 delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
        else if (IlII.for_()) {
            Illl.for_(graphics, delta);
            callback.cancel();
        }
    }

    // The remaining HUD layers are simply hidden during a cutscene.
    @Inject(method = {"method_55802", "method_55800", "method_55803", "method_55801", "method_55804"},
            at = @At("HEAD"), cancellable = true)
    private void mrityu$film(class_332 graphics, class_9779 delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void mrityu$over(class_332 graphics, class_9779 delta, CallbackInfo callback) {
        float alpha = delta.method_60637(true);
        if (CutsceneDirector.hideHud()) {
            CutsceneDirector.renderHud(graphics, alpha);
            II1Il.do__3(graphics);
        } else {
            IIIlI.do__14(graphics, alpha);
            IlIl1.do__3(graphics, alpha);
            II1I.do__4(graphics, alpha);
            Il11.do__6(graphics, alpha);
            I1Il.do__8(graphics, alpha);
            if (!class_310.method_1551().field_1690.field_1842) {
                lI1I.do__6(graphics);
            }
            CutsceneDirector.renderHud(graphics, alpha);
            II1Il.do__3(graphics);
        }
        // Drawn last, over everything else, cutscene or not.
        IlI1.do__7(graphics, alpha);
        llII1.do__2(graphics, delta);
    }
}
