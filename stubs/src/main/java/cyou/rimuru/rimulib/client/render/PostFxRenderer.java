package cyou.rimuru.rimulib.client.render;

/** Replacement for rimulib's post-processing renderer: only its GL state snapshot, a plain stand-in. */
public final class PostFxRenderer {
    private PostFxRenderer() {
    }

    /** The GL state a renderer saves before drawing and puts back after. */
    public static final class GlState {
        private GlState() {
        }

        public static GlState capture() {
            return new GlState();
        }

        public void restore() {
        }
    }
}
