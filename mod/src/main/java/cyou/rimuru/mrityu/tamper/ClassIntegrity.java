package cyou.rimuru.mrityu.tamper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.CodeSource;
import java.util.List;
import java.util.Objects;

import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/**
 * Class-integrity checks: the start-up gate (which names an altered class), the check that gates the
 * saves at server stop, and the search for a foreign caller of a guarded method.
 */
public final class ClassIntegrity {
    private static final StackWalker STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private ClassIntegrity() {
    }

    /** True while the probe finds nothing altered. */
    public static boolean do_() {
        return Tamper.do_.scan() == null;
    }

    /**
     * The class that called the guarded method, when it is not one of the mod's own: past the tamper
     * layer come the reporting frame and the guarded method's frame, then the caller. Null for the
     * mod's own callers.
     */
    public static Class<?> do__4() {
        List<Class<?>> frames = STACK.walk(stack -> stack.map(StackWalker.StackFrame::getDeclaringClass)
                .dropWhile(c -> c.getPackageName().equals(ClassIntegrity.class.getPackageName()))
                .limit(64)
                .toList());
        int index = 0;
        for (int part = 0; part < 2; part++) {
            if (index >= frames.size()) {
                return null;
            }
            Class<?> skipped = frames.get(index);
            while (index < frames.size() && frames.get(index) == skipped) {
                index++;
            }
        }
        if (index >= frames.size()) {
            return null;
        }
        Class<?> caller = frames.get(index);
        return isOwn(caller) ? null : caller;
    }

    /**
     * Names the first altered class among the given ones (the first is the anchor whose loader and
     * code source the rest must share), or what the probe found; null when all are intact.
     */
    public static String do__5(Class<?>... classes) {
        String found = Tamper.do_.scan();
        if (found != null) {
            return found;
        }
        Class<?> anchor = classes[0];
        for (Class<?> c : classes) {
            if (c.isHidden() || Proxy.isProxyClass(c) || c.getClassLoader() != anchor.getClassLoader()
                    || !Objects.equals(location(c), location(anchor)) || !isOwn(c) || isMerged(c)) {
                return c.getName();
            }
        }
        return null;
    }

    private static boolean isOwn(Class<?> c) {
        Class<?> host = c.isHidden() ? c.getNestHost() : c;
        TamperProbe probe = Tamper.do_;
        if (probe.isActive()) {
            return probe.isRuntimeClass(host);
        }
        return host.getClassLoader() == ClassIntegrity.class.getClassLoader()
                && Objects.equals(location(host), location(ClassIntegrity.class));
    }

    // A class some mixin was merged into carries the merge mark on the methods it got.
    private static boolean isMerged(Class<?> c) {
        for (Method method : c.getDeclaredMethods()) {
            if (method.isAnnotationPresent(MixinMerged.class)) {
                return true;
            }
        }
        return false;
    }

    private static Object location(Class<?> c) {
        CodeSource source = c.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }
}
