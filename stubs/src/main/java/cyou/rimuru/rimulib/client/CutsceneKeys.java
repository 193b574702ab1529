package cyou.rimuru.rimulib.client;

import com.mojang.blaze3d.platform.InputConstants;
import cyou.rimuru.rimulib.client.platform.ClientPlatform;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/** Replacement for rimulib's cutscene keys: the key that skips a playing cutscene, registered with the game. */
public final class CutsceneKeys {
    private static KeyMapping skip;

    private CutsceneKeys() {
    }

    public static void register() {
        if (skip == null) {
            KeyMapping.Category category = KeyMapping.Category.register(
                    Identifier.fromNamespaceAndPath("rimulib", "cutscene"));
            skip = ClientPlatform.get().registerKey(
                    new KeyMapping("key.rimulib.skip_cutscene", InputConstants.Type.KEYBOARD, 32, category, 0));
        }
    }

    /** The skip key, or null before {@link #register}. */
    public static KeyMapping skip() {
        return skip;
    }
}
