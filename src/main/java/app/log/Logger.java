package app.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fan-out over the registered sinks; every access to the sink list holds the LogSink.class
 * lock.
 */
public final class Logger {

    private static final List<LogSink> loggers = new ArrayList<>();

    public static void addLogger(LogSink logger) {
        if (logger != null) {
            synchronized (LogSink.class) {
                boolean exists = false;
                for (LogSink l : loggers) {
                    // Sinks are deduplicated by exact class, so a second instance of a registered
                    // class is ignored and does not replace the first.
                    if (l.getClass().equals(logger.getClass())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    loggers.add(logger);
                }
            }
        }
    }

    public static void info(String tag, String message, final Object... args) {
        log(Log.INFO, tag, null, message, args);
    }

    @SuppressWarnings("unchecked")
    public static <T extends LogSink> T getLogger(Class<T> clazz) {
        synchronized (LogSink.class) {
            for (LogSink logger : loggers) {
                // Exact class match, so a subclass instance is not returned for its parent class;
                // null when none is registered.
                if (logger.getClass().equals(clazz)) {
                    return (T) logger;
                }
            }
            return null;
        }
    }

    public static void debug(String tag, String message, final Object... args) {
        log(Log.DEBUG, tag, null, message, args);
    }

    public static void warn(String tag, String message, final Object... args) {
        log(Log.WARN, tag, null, message, args);
    }

    private static void log(int priority, String tag, Throwable t, String structure, final Object... args) {
        if (args != null) {
            try {
                // Formatting runs only when arguments are passed, so a message containing '%' with
                // no arguments is logged as is.
                if (args.length > 0) {
                    structure = String.format(structure, args);
                }
            } catch (Exception ex) {
                // A bad pattern or argument mismatch logs the raw pattern with a marker instead of
                // throwing to the caller.
                structure = structure + ": !!!! Log format exception: ";
            }
        }
        // Printing happens under the lock, so sinks get one message at a time and a slow sink
        // delays every logging thread.
        synchronized (LogSink.class) {
            for (LogSink logger : loggers) {
                if (logger.isLoggable(priority, tag)) {
                    logger.print(priority, tag, structure, t);
                }
            }
        }
    }
}
