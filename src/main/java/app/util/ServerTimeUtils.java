/*
 * One shared offset, written by setServerTime and added back by getServerTime.
 */
package app.util;

import java.util.Date;

/**
 * Server clock, kept as an offset from the device clock. The offset is taken from the last
 * response Date header; until one arrives server time is device time.
 */
public final class ServerTimeUtils {

    /**
     * volatile, so a value written on a network thread is seen by reads on other threads.
     */
    private static volatile long offsetMillis = 0;

    private ServerTimeUtils() {
    }

    /**
     * Records the server time of a response; url names the request (kept for the caller's log).
     */
    public static void setServerTime(Date serverTime, String url) {
        if (serverTime != null) {
            // A server date 5000 ms ahead of the device stores +5000, and that is added to every
            // later read.
            offsetMillis = serverTime.getTime() - System.currentTimeMillis();
        }
    }

    /**
     * Never null.
     */
    public static Date getServerTime() {
        return new Date(System.currentTimeMillis() + offsetMillis);
    }
}
