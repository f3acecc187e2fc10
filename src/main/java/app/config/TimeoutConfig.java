/*
 * Static millisecond timeouts read through getters; the fields are private and have no setters, so
 * values stay fixed.
 */
package app.config;

public class TimeoutConfig {
    private static int shortTimeout = 3 * 1000; // 3 seconds
    private static int defaultTimeout = 5 * 1000; // 5 seconds
    private static int longTimeout = 5 * 1000; // 5 seconds

    public static int getShortTimeout() {
        return shortTimeout;
    }

    public static int getDefaultTimeout() {
        return defaultTimeout;
    }

    public static int getLongTimeout() {
        return longTimeout;
    }
}
