package cyou.rimuru.rimulib.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/**
 * Replacement for rimulib's client hooks: the mod registers callbacks that the game's camera, input and hand rendering
 * consult every frame or tick. Each hook keeps the callbacks registered for it, in order (the game's side that consults
 * them is left out).
 */
public final class ClientHooks {
    private static final List<Shake> SHAKES = new CopyOnWriteArrayList<>();
    private static final List<BooleanSupplier> INPUT_HOLDS = new CopyOnWriteArrayList<>();
    private static final List<BooleanSupplier> TURN_FREEZES = new CopyOnWriteArrayList<>();
    private static final List<BooleanSupplier> HAND_HIDES = new CopyOnWriteArrayList<>();
    private static final List<TurnLimit> TURN_LIMITS = new CopyOnWriteArrayList<>();
    private static final List<Look> LOOKS = new CopyOnWriteArrayList<>();
    private static final List<InputRemap> REMAPS = new CopyOnWriteArrayList<>();

    private ClientHooks() {
    }

    /** Camera shake strength for a frame. */
    @FunctionalInterface
    public interface Shake {
        float strength(float partialTick);
    }

    /** Turn (mouse look) deltas after a limit, or null when this hook sets no limit. */
    @FunctionalInterface
    public interface TurnLimit {
        float[] limit(float yaw, float pitch);
    }

    /** Camera yaw and pitch for a frame, or null when this hook leaves the camera alone. */
    @FunctionalInterface
    public interface Look {
        float[] rotation(float partialTick);
    }

    /** Rewrites the player's movement keys while it is active. */
    public interface InputRemap {
        boolean active();

        Input keys(Input input);

        Vec2 move(Input input);
    }

    public static void shake(Shake hook) {
        SHAKES.add(hook);
    }

    public static void holdInput(BooleanSupplier hook) {
        INPUT_HOLDS.add(hook);
    }

    public static void freezeTurn(BooleanSupplier hook) {
        TURN_FREEZES.add(hook);
    }

    public static void hideHand(BooleanSupplier hook) {
        HAND_HIDES.add(hook);
    }

    public static void limitTurn(TurnLimit hook) {
        TURN_LIMITS.add(hook);
    }

    public static void look(Look hook) {
        LOOKS.add(hook);
    }

    public static void remapInput(InputRemap hook) {
        REMAPS.add(hook);
    }
}
