package cyou.rimuru.rimulib.client.render;

/**
 * Replacement for rimulib's per-frame screen-effect levels: each effect writes the strength it wants and the
 * post-processing reads them.
 */
public class ScreenFx {
    public float desaturate;
    public float zoomBlur;
}
