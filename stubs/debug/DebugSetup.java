// Stand-in for the debug tooling set-up (an in-app debug panel SDK): no registry serves it; it only logs that no debug tools are attached.
package debug;

import android.content.Context;
import android.util.Log;

/**
 * Debug tooling set-up. Nothing is attached in this build.
 */
public final class DebugSetup {

    private DebugSetup() {
    }

    public static void init(Context context) {
        Log.d("DebugSetup", "debug tools stand-in: nothing attached");
    }
}
