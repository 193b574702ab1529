package cyou.rimuru.rimulib.client.render;

import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

/**
 * Replacement for rimulib's post-processing chain. A mod registers a stage under a name: each frame the stage is
 * told the camera (model-view and projection matrices, position, partial tick), then asked for its passes (drawn
 * over the world, and over the HUD) and for its screen-effect levels. Running frames is left out: the stages are
 * kept as registered.
 */
public final class PostFx {
    private static final Map<String, Stage> STAGES = new LinkedHashMap<>();

    private PostFx() {
    }

    /** Told the camera of the frame before anything is asked of the stage. */
    @FunctionalInterface
    public interface FrameStart {
        void begin(Matrix4f modelView, Matrix4f projection, Vec3 camera, float partialTick);
    }

    /** Adds the stage's passes over the world and over the HUD. */
    @FunctionalInterface
    public interface PassSource {
        void collect(List<PostPass> passes, List<PostPass> overlay);
    }

    /** Writes the stage's screen-effect levels. */
    @FunctionalInterface
    public interface ScreenSource {
        void apply(ScreenFx fx);
    }

    private record Stage(FrameStart start, PassSource passes, ScreenSource screen) {
    }

    /** Registers (or replaces) the stage called {@code name}. */
    public static void register(String name, FrameStart start, PassSource passes, ScreenSource screen) {
        STAGES.put(name, new Stage(start, passes, screen));
    }
}
