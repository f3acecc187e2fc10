/*
 * A static facade that forwards the tag to Logger.getLogger; it is never instantiated.
 */
package app.log;

/**
 * Hands out named loggers; the same as Logger.getLogger.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return Logger.getLogger(tag);
    }
}
