/*
 * Tracks a loading window and a brief screen flash from LoadingEventPacket states. do_ opens a
 * BAR_TICKS window for most states, and states 2 to 4 mark loading. do__2 runs each client tick:
 * it closes an expired window and, once loading is set but AttackEffectManager.if__2 reports
 * false, ends loading and starts the flash. do__3 and do__4 report the window, and do__5 writes
 * the flash into ScreenFx.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.ScreenFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

public final class LoadingFlash {
	/** State value reported while loading inside an open window. */
	private static final int SYNC_WINDUP = -777;
	
	/** Ticks an event keeps the window open. */
	private static final int BAR_TICKS = 200;
	/** Length of the flash fade after loading ends, in ticks. */
	private static final int FLASH_TICKS = 30;
	
	private LoadingFlash() {}
	
	public static void do_(LoadingEventPacket event) {
		// State 6 hands off to LoadingScreenHelper and state 5 is ignored; neither opens a window.
		if (event.do__3() == 6) {
			LoadingScreenHelper.do__7();
			return;
		}
		if (event.do__3() == 5) {
			return;
		}
		
		windowEnd = ticks + BAR_TICKS;
		loading = event.do__3() == 2 || event.do__3() == 3
			|| event.do__3() == 4;
	}
	
	public static void do__2(Minecraft minecraft) {
		ticks++;
		
		if (windowEnd >= 0 && ticks > windowEnd) {
			windowEnd = -1;
		}
		
		if (minecraft.level == null)
			return;
		
		boolean ready = AttackEffectManager.if__2();
		
		if (loading && !ready) {
			loading = false;
			flashStart = ticks;
			windowEnd = -1;
		} else if (!loading && ready && windowEnd >= 0 && !(minecraft.gui.screen() instanceof LevelLoadingScreen)) {
			windowEnd = -1;
		}
	}
	
	public static int do__3() {
		if (windowEnd < 0 || !loading)
			return 0;
		
		return SYNC_WINDUP;
	}
	
	public static boolean do__4() {
		return windowEnd >= 0 && !loading;
	}
	
	public static boolean if_() {
		return flashStart >= 0 && ticks - flashStart < FLASH_TICKS;
	}
	
	/** Near-white flash that eases out over the fade window. */
	public static void do__5(ScreenFx fx, float partialTick) {
		if (!if_())
			return;
		
		float progress = Math.min(1F, (ticks - flashStart + partialTick) / (float) FLASH_TICKS);
		// The strength is an inverted smoothstep: progress 0 gives 1, 0.5 gives 0.5, and 1 gives
		// 0.
		float strength = 1F - progress * progress * (3F - 2F * progress);
		
		// A stronger flash already present is left untouched.
		if (strength > fx.flash) {
			fx.flash = strength;
			fx.flashR = 1F;
			fx.flashG = 0.99F;
			fx.flashB = 0.97F;
		}
	}
	
	/** Ticks counted by do__2. */
	private static int ticks;
	private static int windowEnd = -1;
	private static boolean loading;
	private static int flashStart = -1;
}
