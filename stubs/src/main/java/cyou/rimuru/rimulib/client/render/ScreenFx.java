package cyou.rimuru.rimulib.client.render;

/**
 * Replacement for rimulib's per-frame screen-effect levels: each effect writes the strength it wants and the
 * post-processing reads them. A flash or a vignette keeps the strongest one asked for in the frame, with its colour.
 */
public class ScreenFx {
    public float shake;
    public float bloom;
    public float bloomRadius;
    public float priority;
    public float freeze;
    public float aberration;
    public float flash;
    public float flashR;
    public float flashG;
    public float flashB;
    public float vignette;
    public float vignetteR;
    public float vignetteG;
    public float vignetteB;
    public float desaturate;
    public float zoomBlur;

    /** Asks for a flash of the colour {@code rgb} (0xRRGGBB) at {@code strength}. */
    public void addFlash(int rgb, float strength) {
        if (strength > flash) {
            flash = strength;
            flashR = (rgb >> 16 & 0xFF) / 255F;
            flashG = (rgb >> 8 & 0xFF) / 255F;
            flashB = (rgb & 0xFF) / 255F;
        }
    }

    /** Asks for a darkened edge of the colour {@code rgb} (0xRRGGBB) at {@code strength}. */
    public void addVignette(int rgb, float strength) {
        if (strength > vignette) {
            vignette = strength;
            vignetteR = (rgb >> 16 & 0xFF) / 255F;
            vignetteG = (rgb >> 8 & 0xFF) / 255F;
            vignetteB = (rgb & 0xFF) / 255F;
        }
    }
}
