package cyou.rimuru.rimulib;

/** Replacement for rimulib's entry point: registers a mod with the library and hands back its handle. */
public final class Rimulib {
    private Rimulib() {
    }

    public static RimuMod register(String name, Class<?> owner) {
        return new RimuMod();
    }
}
