package cyou.rimuru.mrityu.tamper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of the mod's hooks merged into the host's classes, tallied by the mixin config plugin
 * ({@link TamperMixinPlugin}) as each mixin is applied.
 */
public final class HookCount {
    private static final AtomicInteger HOOKS = new AtomicInteger();

    private HookCount() {
    }

    /** Hooks merged so far. */
    public static int do_() {
        return HOOKS.get();
    }

    static void add(int hooks) {
        HOOKS.addAndGet(hooks);
    }
}
