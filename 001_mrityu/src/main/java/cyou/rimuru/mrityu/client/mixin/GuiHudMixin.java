package cyou.rimuru.mrityu.client.mixin;

import cyou.rimuru.mrityu.Il1lI.BossSyncPackets;
import cyou.rimuru.mrityu.Il1lI.II1I1;
import cyou.rimuru.mrityu.Il1lI.IIIlI;
import cyou.rimuru.mrityu.Il1lI.llII1;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.II1I;
import cyou.rimuru.mrityu.client.boss.Il11;
import cyou.rimuru.mrityu.client.boss.IlI1;
import cyou.rimuru.mrityu.client.boss.IlII;
import cyou.rimuru.mrityu.client.boss.Illl;
import cyou.rimuru.mrityu.client.boss.FrameRateHud;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hides the HUD while a cutscene plays, and replaces parts of it while a boss state is active.
@Mixin(Gui.class)
abstract class GuiHudMixin {

    @Inject(method = "method_56136", at = @At("HEAD"), cancellable = true)
    private void mrityu$level(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud() || IlII.for_()) callback.cancel();
    }

    @Inject(method = "renderCrosshair", at = @At("HEAD"), cancellable = true)
    private void mrityu$crosshair(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
        else if (IlII.for_()) {
            Illl.renderCrosshair(graphics, delta);
            callback.cancel();
        }
    }

    @Inject(method = "renderEffects", at = @At("HEAD"), cancellable = true)
    private void mrityu$effects(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
        else if (IlII.for_()) {
            Illl.renderEmpty(graphics, delta);
            callback.cancel();
        }
    }

    // The remaining HUD layers are simply hidden during a cutscene.
    @Inject(method = {"method_55802", "method_55800", "method_55803", "method_55801", "method_55804"},
            at = @At("HEAD"), cancellable = true)
    private void mrityu$film(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        if (CutsceneDirector.hideHud()) callback.cancel();
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void mrityu$over(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        float alpha = delta.getGameTimeDeltaPartialTick(true);
        if (CutsceneDirector.hideHud()) {
            CutsceneDirector.renderHud(graphics, alpha);
            II1I1.do__3(graphics);
        } else {
            IIIlI.do__14(graphics, alpha);
            BossSyncPackets.renderBossHud(graphics, alpha);
            II1I.do__4(graphics, alpha);
            Il11.do__6(graphics, alpha);
            I1Il.render(graphics, alpha);
            if (!Minecraft.getInstance().options.hideGui) {
                FrameRateHud.render(graphics);
            }
            CutsceneDirector.renderHud(graphics, alpha);
            II1I1.do__3(graphics);
        }
        // Drawn last, over everything else, cutscene or not.
        IlI1.do__7(graphics, alpha);
        llII1.do__2(graphics, delta);
    }
}
