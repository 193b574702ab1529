package cyou.rimuru.rimulib.client.render;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Replacement for rimulib's shader warm-up: a mod registers a loader under a name, to be handed each program name to
 * load ahead of use (the warm-up itself is left out).
 */
public final class ShaderWarmup {
    private static final Map<String, Consumer<String>> LOADERS = new LinkedHashMap<>();

    private ShaderWarmup() {
    }

    public static void register(String name, Consumer<String> loader) {
        LOADERS.put(name, loader);
    }
}
