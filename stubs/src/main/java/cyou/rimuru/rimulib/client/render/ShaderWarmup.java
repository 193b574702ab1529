package cyou.rimuru.rimulib.client.render;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Replacement for rimulib's shader warm-up: a mod registers a loader under a name; warming up hands it each program
 * name to load ahead of use.
 */
public final class ShaderWarmup {
    private static final Map<String, Consumer<String>> LOADERS = new LinkedHashMap<>();

    private ShaderWarmup() {
    }

    public static void register(String name, Consumer<String> loader) {
        LOADERS.put(name, loader);
    }

    /** Hands {@code program} to the loader registered as {@code name}, if any. */
    public static void warm(String name, String program) {
        Consumer<String> loader = LOADERS.get(name);
        if (loader != null) {
            loader.accept(program);
        }
    }
}
