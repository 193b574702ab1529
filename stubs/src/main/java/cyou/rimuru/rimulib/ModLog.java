package cyou.rimuru.rimulib;

import org.slf4j.Logger;

/** Replacement for rimulib's mod logger: hands each line to SLF4J ("{}" placeholders, a Throwable last). */
public final class ModLog {
    private final Logger logger;

    ModLog(Logger logger) {
        this.logger = logger;
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }

    public void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public void error(String message, Object... args) {
        logger.error(message, args);
    }
}
