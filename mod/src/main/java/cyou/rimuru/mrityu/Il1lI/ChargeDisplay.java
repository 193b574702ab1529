/*
 * Keeps the client's copy of the latest charge state packet in static fields and ties it to the
 * level the player is in. update stores each packet's values and, when the packet comes in the
 * same level as the one before, passes the old and new volume and mode to I1IIl.do_. tick drops
 * all state once the client level changes, and active is recomputed on every update and tick.
 */
package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

public final class ChargeDisplay {
    private static final double RANGE = 512.0;
    private static ClientLevel currentLevel;
    private static int currentId = -1;
    private static int color;
    private static int volume;
    private static int mode;
    private static boolean fadingOut;
    private static boolean active;

    private ChargeDisplay() {
    }

    public static void update(ChargeStatePacket state) {
        Minecraft client = Minecraft.getInstance();
        if (client.level != null) {
            ClientLevel level = client.level;
            // Volume is clamped to 0..64, so 80 becomes 64 and -5 becomes 0.
            int newVolume = Math.max(0, Math.min(64, state.for_()));
            boolean sameLevel = currentLevel == client.level;
            boolean wasFadingOut = fadingOut;
            // Fading out is set only by a volume change in mode 1 within the same level: 40 then
            // 30 sets it, 30 then 30 keeps it, while another mode, volume 0 or a new level clears
            // it.
            if (sameLevel && state.int_() == 1 && newVolume != 0) {
                if (newVolume != volume) {
                    fadingOut = newVolume < volume;
                }
            } else {
                fadingOut = false;
            }

            if (sameLevel) {
                // The last argument is true only on the update where fading out switches on.
                I1IIl.do_(client, state.do__3(), volume, newVolume, mode, state.int_(), fadingOut && !wasFadingOut);
            }

            currentLevel = level;
            currentId = state.do__3();
            // Keeps only the low 24 bits, so 0xFF123456 is stored as 0x123456.
            color = state.if_() & 16777215;
            volume = newVolume;
            mode = state.int_();
            active = isInRange(client);
        }
    }

    public static void tick(Minecraft minecraft) {
        if (currentLevel != null && minecraft.level != currentLevel) {
            reset();
        }

        active = isInRange(minecraft);
    }

    public static void reset() {
        currentLevel = null;
        currentId = -1;
        color = 0;
        volume = 0;
        mode = 0;
        fadingOut = false;
        active = false;
        Il11l.stopCurrent();
        IllIl.stopAll();
        ChargeExtraSound.do__2();
    }

    private static boolean isInRange(Minecraft minecraft) {
        return currentLevel != null && minecraft.level == currentLevel && minecraft.player != null && minecraft.level.dimension() == Level.OVERWORLD && ShrineRoom.do__5(minecraft.player.position(), 512.0);
    }

    public static boolean isActive() {
        return active;
    }

    public static int getCurrentId() {
        return currentId;
    }

    public static int getColor() {
        return color;
    }

    public static int getVolume() {
        return volume;
    }

    public static int getMode() {
        return mode;
    }

    static boolean isFadingOut() {
        return fadingOut;
    }
}
