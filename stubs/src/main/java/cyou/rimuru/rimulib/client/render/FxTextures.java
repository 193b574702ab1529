package cyou.rimuru.rimulib.client.render;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Replacement for rimulib's effect textures: names are qualified and requests kept for real; uploading to the GPU
 * is a plain stand-in, so no texture is ever ready.
 */
public final class FxTextures {
    private static final Set<String> REQUESTED = new LinkedHashSet<>();

    private FxTextures() {
    }

    /** {@code path} under {@code namespace}, unless it names its namespace already. */
    public static String qualify(String namespace, String path) {
        return path.indexOf(':') >= 0 ? path : namespace + ":" + path;
    }

    /** The GL id of the texture, 0 while it is not ready. */
    public static int get(String texture) {
        return 0;
    }

    public static void request(String texture) {
        REQUESTED.add(texture);
    }
}
