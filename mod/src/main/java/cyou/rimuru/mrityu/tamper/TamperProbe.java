package cyou.rimuru.mrityu.tamper;

/**
 * The probe the tamper checks ask: Tamper's own detector until the transformer guard
 * (vault.TransformerGuard) installs itself through {@link Tamper#install}.
 */
public interface TamperProbe {
    /** Null while nothing is found; otherwise what was found altered. */
    String verify();

    /** A fuller look than {@link #verify}; null while nothing is found. */
    String scan();

    /** True when the probe watches class loading (it can tell the mod's own classes). */
    boolean isActive();

    /** True for a class the probe saw defined from the mod's own bytes. */
    boolean isRuntimeClass(Class<?> clazz);

    /** Names a class that must be loaded through the watched path. */
    void noteClassName(String name);
}
