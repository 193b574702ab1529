package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

/**
 * The running attack effects (AttackEffect), added when one is made and removed when it ends. Each frame an
 * effect in range moves its attack's time to the frame's and lets its pattern draw and ask for passes and screen
 * levels ({@link #do__15}). The attack-effect packet (AttackEffectPacket, no data) switches the arena mode that the light and
 * fog code reads ({@link #if__2}); leaving a world ends all ({@link #do__3}).
 */
public final class AttackEffectManager {
    private static final List<AttackEffect> EFFECTS = new ArrayList<>();
    private static boolean arenaMode;

    private AttackEffectManager() {
    }

    /** Adds a running attack effect. */
    public static void do_(AttackEffect effect) {
        EFFECTS.add(effect);
    }

    /** Removes an attack effect that ended; its sounds stop. */
    public static void if_(AttackEffect effect) {
        EFFECTS.remove(effect);
        effect.state.new__2 = true;
    }

    /** One frame of an effect in range: its time, its pattern's drawing, passes and screen levels. */
    public static void do__15(AttackEffect effect, EffectFrame frame) {
        RunningAttack state = effect.state;
        state.step(effect.relativeTime(frame.do__3()));
        AttackPattern pattern = state.pattern();
        if (pattern != null) {
            pattern.do__2(state);
            pattern.do_(state, state.do__18);
        }
    }

    /** Ends all (leaving a world). */
    public static void do__3() {
        for (AttackEffect effect : EFFECTS) {
            effect.state.new__2 = true;
        }
        EFFECTS.clear();
        arenaMode = false;
    }

    /** Whether any attack effect runs. */
    public static boolean do__4() {
        return !EFFECTS.isEmpty();
    }

    /** The states of the running attacks. */
    public static Iterable<RunningAttack> do__5() {
        List<RunningAttack> states = new ArrayList<>();
        for (AttackEffect effect : EFFECTS) {
            states.add(effect.state);
        }
        return states;
    }

    /** The attack-effect packet: the arena mode is on from then until the world is left. */
    public static void do__8(AttackEffectPacket payload) {
        arenaMode = true;
    }

    /** Whether the arena mode is on. */
    public static boolean if__2() {
        return arenaMode;
    }
}
