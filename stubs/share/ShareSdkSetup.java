// Stand-in for the share SDK's set-up (registering the share platforms and their keys): no registry serves that SDK; it only logs. The app shares through the system share sheet.
package share;

import android.util.Log;

/**
 * Share SDK set-up. Nothing is registered and nothing is sent anywhere.
 */
public final class ShareSdkSetup {

    private static boolean initialized;

    private ShareSdkSetup() {
    }

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            Log.i("ShareSdkSetup", "share SDK stand-in: no platforms registered");
        }
    }
}
