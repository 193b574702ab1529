package cyou.rimuru.rimulib;

/** Replacement for rimulib's handle of a registered mod: hands out its loggers. */
public final class RimuMod {
    RimuMod() {
    }

    public ModLog log(String name) {
        return new ModLog(org.slf4j.LoggerFactory.getLogger(name));
    }
}
