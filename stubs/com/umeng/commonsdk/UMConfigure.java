// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): takes the set-up calls and, when logging is on, only logs them locally; it sends nothing anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * SDK set-up calls. Nothing is collected or uploaded; with logging enabled each call is written to
 * logcat under the tag "UMConfigure".
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static volatile boolean logEnabled = false;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit appKey=" + appKey + " channel=" + channel);
    }

    /**
     * The push secret is ignored and nothing is started, unlike the Umeng SDK, whose init starts
     * its services with these values.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
