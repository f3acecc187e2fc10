package app.logging;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Holds no state. Every name yields the same shared NopLogger, so loggers from this factory are
 * identical.
 */
public class NopLoggerFactory implements ILoggerFactory {

    public NopLoggerFactory() {
    }

    /**
     * Return the shared {@link NopLogger} instance, whatever the name.
     */
    @Override
    public Logger getLogger(String name) {
        return NopLogger.INSTANCE;
    }
}
