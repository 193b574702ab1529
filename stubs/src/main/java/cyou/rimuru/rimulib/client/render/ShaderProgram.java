package cyou.rimuru.rimulib.client.render;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for rimulib's screen program: the source is read from the class path for real; compiling it on the
 * GPU is a plain stand-in (no program object, no uniform locations).
 */
public class ShaderProgram {
    public final int id;

    private ShaderProgram(int id) {
        this.id = id;
    }

    /** The text of the resource at {@code path} on the class path. */
    public static String readSource(String path) throws IOException {
        String resource = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = ShaderProgram.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no shader source " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static ShaderProgram compile(String name, String source) {
        return new ShaderProgram(0);
    }

    public int location(String uniform) {
        return -1;
    }
}
