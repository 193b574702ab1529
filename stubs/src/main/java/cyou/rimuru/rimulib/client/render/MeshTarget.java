package cyou.rimuru.rimulib.client.render;

/**
 * Replacement for rimulib's off-screen world target (colour and distance textures drawn with the world's depth): a
 * plain stand-in, it holds no GPU objects.
 */
public class MeshTarget implements AutoCloseable {
    private MeshTarget() {
    }

    public static MeshTarget world(String name) {
        return new MeshTarget();
    }

    public void fit(int width, int height) {
    }

    /** Binds the target cleared to the given colour; closing the guard binds back what was bound before. */
    public Guard bind(float red, float green, float blue, float alpha) {
        return Guard.capture();
    }

    public int colorId() {
        return 0;
    }

    public int distId() {
        return 0;
    }

    @Override
    public void close() {
    }

    /** The bound target and viewport, put back on close. */
    public static final class Guard implements AutoCloseable {
        private Guard() {
        }

        public static Guard capture() {
            return new Guard();
        }

        public void restore() {
        }

        @Override
        public void close() {
            restore();
        }
    }
}
