/*
 * A LogSink that writes each message to Android logcat at the level given by priority, passing the
 * throwable along when one is present.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

public final class LogcatLogger implements LogSink {
    /**
     * 打印VERBOSE日志
     */
    private int logVerbose(String tag, String message, Throwable t) {
        return t == null ? Log.v(tag, message) : Log.v(tag, message, t);
    }

    /**
     * 打印DEBUG日志
     */
    private int logDebug(String tag, String message, Throwable t) {
        return t == null ? Log.d(tag, message) : Log.d(tag, message, t);
    }

    /**
     * 打印INFO日志
     */
    private int logInfo(String tag, String message, Throwable t) {
        return t == null ? Log.i(tag, message) : Log.i(tag, message, t);
    }

    /**
     * 打印WARN日志
     */
    private int logWarn(String tag, String message, Throwable t) {
        return t == null ? Log.w(tag, message) : Log.w(tag, message, t);
    }

    /**
     * 打印ERROR日志
     */
    private int logError(String tag, String message, Throwable t) {
        return t == null ? Log.e(tag, message) : Log.e(tag, message, t);
    }

    @Override
    public void print(int priority, String tag, String message, Throwable t) {
        // Only the five levels VERBOSE through ERROR are written. Any other priority, such as
        // Log.ASSERT, is dropped silently, and the int returned by the helpers is discarded.
        switch (priority) {
            case Log.VERBOSE:
                logVerbose(tag, message, t);
                break;
            case Log.DEBUG:
                logDebug(tag, message, t);
                break;
            case Log.INFO:
                logInfo(tag, message, t);
                break;
            case Log.WARN:
                logWarn(tag, message, t);
                break;
            case Log.ERROR:
                logError(tag, message, t);
                break;
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // The tag must be non-empty and at most 22 characters before Log.isLoggable is consulted,
        // because that call can throw for overlong tags. By default Log.isLoggable passes only
        // INFO and above unless the tag's level is raised through a system property.
        return !TextUtils.isEmpty(tag) && tag.length() < 23 && Log.isLoggable(tag, priority);
    }
}
