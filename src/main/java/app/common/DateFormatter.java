/*
 * Formats epoch milliseconds with SimpleDateFormat, using the default locale and time zone.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the device time zone.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    private static String format(long millis, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and a
        // shared one could garble output across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Date and time, for example "2024-05-01 13:05".
     */
    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Date only, for example "2024-05-01".
     */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * The current time as digits only, for file names, for example "20240501130512".
     */
    public static String nowString() {
        // The fourteen digits sort in time order, because every field is zero-padded and ordered
        // from year down to second.
        return format(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }
}
