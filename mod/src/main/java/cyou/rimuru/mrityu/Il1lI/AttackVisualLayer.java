package cyou.rimuru.mrityu.Il1lI;

/** The layer the attack visuals of IlIll draw in (lines and sparks). Its value is not shown: the first layer. */
public final class AttackVisualLayer {
    public static final int int__2 = 0;

    private AttackVisualLayer() {
    }
}
