/*
 * Static helpers that write every usage event to the Android log under one tag. onEvent and track
 * both forward to logEventLabel, which writes the event, a colon and the label.
 */
package app.analytics;

import android.util.Log;

/**
 * Usage events. The analytics SDK is not part of this build, so events are only written to the
 * log; nothing leaves the device.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    /**
     * getAppKey returns this constant; the class sends it nowhere.
     */
    private static final String APP_KEY = "local-analytics-key";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEventLabel(String event, String label) {
        Log.i(TAG, event + ": " + label);
    }

    public static void onEvent(String event, String label) {
        logEventLabel(event, label);
    }

    public static void track(String event, String label) {
        logEventLabel(event, label);
    }
}
