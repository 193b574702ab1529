package cyou.rimuru.rimulib.client.platform;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

/** Replacement for rimulib's client platform layer: keeps the key bindings registered with the game. */
public final class ClientPlatform {
    private static final ClientPlatform INSTANCE = new ClientPlatform();

    private final List<KeyMapping> keys = new ArrayList<>();

    private ClientPlatform() {
    }

    public static ClientPlatform get() {
        return INSTANCE;
    }

    public KeyMapping registerKey(KeyMapping key) {
        keys.add(key);
        return key;
    }
}
