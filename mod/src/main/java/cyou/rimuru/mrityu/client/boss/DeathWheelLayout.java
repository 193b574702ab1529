package cyou.rimuru.mrityu.client.boss;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Input and layout of the death wheel ({@link lIll}), in pixels of the game's main render target: which keys and
 * buttons are held, where the cursor is, the wheel's zones and the quads that draw them.
 * <p>
 * Key slots, as {@link lIll} uses them: 0 Tab (Shift+Tab steps back), 1 Enter, 2 Space, 3 the left mouse button,
 * 4 Escape, 5 Up, 6 Down, 7 Left, 8 Right.
 */
public final class DeathWheelLayout {
    private static final int[] KEYS = {258, 257, 32, -1, 256, 265, 264, 263, 262};
    private static final int LEFT_SHIFT = 340;
    private static final int RIGHT_SHIFT = 344;
    private static final int SHADE = 0xA0000000;
    private static final int ZONE = 0xD0161920;
    private static final int ZONE_DISABLED = 0x80161920;
    private static final int ZONE_LIT = 0xE0F0C860;
    private static final int BORDER = 0xFFD1A548;
    private static final int BORDER_DISABLED = 0xFF474E5B;

    /** Cursor shape asked for: 0 the arrow, 1 over an enabled zone, 2 over a disabled one. */
    private static int cursor;

    private DeathWheelLayout() {
    }

    /** True while the wheel is drawn: its screen is open. */
    public static boolean do_(Minecraft client) {
        return client.screen instanceof DeathWheelScreen;
    }

    /** True while input is polled: the wheel is open and the window has focus. */
    public static boolean if_(Minecraft client) {
        return do_(client) && client.isWindowActive();
    }

    /** Writes the cursor position into {@code pos}; true while it is inside the render target. */
    public static boolean do__2(Minecraft client, double[] pos) {
        RenderTarget target = client.getMainRenderTarget();
        pos[0] = client.mouseHandler.xpos();
        pos[1] = client.mouseHandler.ypos();
        return pos[0] >= 0.0 && pos[1] >= 0.0 && pos[0] < target.width && pos[1] < target.height;
    }

    /** True while the key of the slot is held. */
    public static boolean do__3(Minecraft client, int slot) {
        return KEYS[slot] < 0 ? client.mouseHandler.isLeftPressed()
                : InputConstants.isKeyDown(client.getWindow(), KEYS[slot]);
    }

    /** True while Shift is held. */
    public static boolean for_(Minecraft client) {
        return InputConstants.isKeyDown(client.getWindow(), LEFT_SHIFT)
                || InputConstants.isKeyDown(client.getWindow(), RIGHT_SHIFT);
    }

    /** Asks for the cursor shape (see {@link #cursor}). */
    public static void do__4(Minecraft client, int shape) {
        cursor = shape;
    }

    /** The glyph texture the wheel's shader reads on unit 1; 0, so the shader draws the zones without text. */
    public static int do__5(Minecraft client) {
        return 0;
    }

    /**
     * Lays out the zones: while not armed, retry (sends the respawn request; off while one is pending) and quit;
     * once armed, the confirmation of quitting and going back. Zones take input once {@code ready}.
     */
    public static void do__6(Minecraft client, List<lIll.Zone> zones, boolean armed, boolean ready, boolean pending) {
        RenderTarget target = client.getMainRenderTarget();
        int width = Math.max(1, Math.round(target.width * 0.24F));
        int height = Math.max(1, Math.round(target.height * 0.07F));
        int x = (target.width - width) / 2;
        int y = Math.round(target.height * 0.55F);
        int gap = height + Math.max(1, height / 3);
        if (armed) {
            zones.add(new lIll.Zone(x, y, width, height, Component.translatable("deathScreen.quit.confirm"), ready,
                    lIll.ACTION_APPLY));
            zones.add(new lIll.Zone(x, y + gap, width, height, Component.translatable("gui.back"), ready,
                    lIll.ACTION_STOP));
        } else {
            zones.add(new lIll.Zone(x, y, width, height, Component.translatable("deathScreen.respawn"),
                    ready && !pending, lIll.ACTION_RETRY));
            zones.add(new lIll.Zone(x, y + gap, width, height, Component.translatable("deathScreen.titleScreen"),
                    ready, lIll.ACTION_TOGGLE));
        }
    }

    /** Queues the quads of a frame: the shade over the screen, then each zone, the highlighted one lit. */
    public static void do__10(Minecraft client, List<lIll.Zone> zones, int highlighted, boolean armed, Component title,
            LocalPlayer player) {
        RenderTarget target = client.getMainRenderTarget();
        solid(0, 0, target.width, target.height, SHADE, SHADE);
        for (int i = 0; i < zones.size(); i++) {
            lIll.Zone zone = zones.get(i);
            int fill = i == highlighted && zone.enabled() ? ZONE_LIT : zone.enabled() ? ZONE : ZONE_DISABLED;
            solid(zone.x(), zone.y(), zone.w(), zone.h(), fill, zone.enabled() ? BORDER : BORDER_DISABLED);
        }
    }

    private static void solid(float x, float y, float w, float h, int fill, int border) {
        lIll.Quad quad = lIll.nextQuad();
        quad.left = x;
        quad.right = x + w;
        quad.pad = 0.0F;
        quad.top = y;
        quad.bottom = y + h;
        quad.textured = 0;
        quad.fill = fill;
        quad.border = border;
    }
}
