/*
 * A Logger pairs a tag with level methods, and most of its method names are aliases for info or
 * error. Each call formats the message once and hands it to every registered sink that accepts the
 * priority and tag. Sinks live in one process-wide static list, added by init or addLogger, with
 * at most one per class. Until a sink is added, messages go nowhere.
 */
package app.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Named logger over a static fan-out of registered sinks; every access to the sink list holds the
 * LogSink.class lock. Messages take slf4j "{}" or printf "%s" placeholders.
 */
public final class Logger {

    /**
     * This list is shared by all instances, so a sink added after a Logger is created still
     * receives that Logger's messages.
     */
    private static final List<LogSink> loggers = new ArrayList<>();

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Every call returns a new instance. forTag, create and of simply delegate here.
     */
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static Logger forTag(String tag) {
        return getLogger(tag);
    }

    public static Logger create(String tag) {
        return getLogger(tag);
    }

    public static Logger of(String tag) {
        return getLogger(tag);
    }

    /**
     * Registers the logcat sink.
     */
    public static void init(Context context) {
        addLogger(new LogcatLogger());
    }

    public static void addLogger(LogSink logger) {
        if (logger != null) {
            synchronized (LogSink.class) {
                boolean exists = false;
                for (LogSink l : loggers) {
                    // Duplicates are judged by exact runtime class. A second LogcatLogger is
                    // ignored even though it is a different object, while a subclass counts as a
                    // new class.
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

    public void info(String message, final Object... args) {
        log(Log.INFO, tag, null, message, args);
    }

    @SuppressWarnings("unchecked")
    public static <T extends LogSink> T getLogger(Class<T> clazz) {
        synchronized (LogSink.class) {
            for (LogSink logger : loggers) {
                // The match is on exact class, not subtype. The method returns null when no such
                // sink is registered.
                if (logger.getClass().equals(clazz)) {
                    return (T) logger;
                }
            }
            return null;
        }
    }

    public void debug(String message, final Object... args) {
        log(Log.DEBUG, tag, null, message, args);
    }

    public void warn(String message, final Object... args) {
        log(Log.WARN, tag, null, message, args);
    }

    private static void log(int priority, String tag, Throwable t, String message, final Object... args) {
        // Null or empty args leave the message untouched, so error(String, Throwable) passes its
        // text through verbatim, "{}" and "%" included.
        if (args != null) {
            try {
                if (args.length > 0) {
                    message = format(message, args);
                }
            } catch (Exception ex) {
                message = message + ": !!!! Log format exception: ";
            }
        }
        // Sinks print while the lock is held, so a slow sink delays logging on other threads as
        // well as addLogger and getLogger(Class).
        synchronized (LogSink.class) {
            for (LogSink logger : loggers) {
                if (logger.isLoggable(priority, tag)) {
                    logger.print(priority, tag, message, t);
                }
            }
        }
    }

    public void error(String message, final Object... args) {
        log(Log.ERROR, tag, null, message, args);
    }

    public void error(String message, Throwable t) {
        log(Log.ERROR, tag, t, message);
    }

    public void i(String message, final Object... args) {
        info(message, args);
    }

    public void e(String message, final Object... args) {
        error(message, args);
    }

    public void log(String message, final Object... args) {
        info(message, args);
    }

    public void print(String message, final Object... args) {
        info(message, args);
    }

    public void infof(String message, final Object... args) {
        info(message, args);
    }

    public void logf(String message, final Object... args) {
        info(message, args);
    }

    public void infoFormat(String message, final Object... args) {
        info(message, args);
    }

    public void errorFormat(String message, final Object... args) {
        error(message, args);
    }

    /**
     * Fills "{}" placeholders in order when the pattern has any, otherwise applies String.format.
     */
    private static String format(String pattern, Object[] args) {
        if (pattern == null || !pattern.contains("{}")) {
            // Only a pattern with no "{}" reaches String.format. In a mixed pattern, "%s" stays
            // literal while "{}" is filled.
            return String.format(pattern, args);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        int at;
        // Filling stops when either the args or the placeholders run out. "a={} b={}" with [1]
        // gives "a=1 b={}", and with [1, 2, 3] gives "a=1 b=2", the extra arg being ignored. A
        // null arg appends "null".
        while (argIndex < args.length && (at = pattern.indexOf("{}", from)) >= 0) {
            sb.append(pattern, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        return sb.append(pattern.substring(from)).toString();
    }
}
