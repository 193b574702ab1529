package cyou.rimuru.mrityu.Il1lI;

/** Render modes of the attack visuals; {@code try_} is the one the spark bursts of IlIll use. */
public final class AttackDrawModes {
    private AttackDrawModes() {
    }

    /** Draw modes (only their identity is used). */
    public enum IIIl {
        do_, if_, for_, int_, new_, try_
    }
}
