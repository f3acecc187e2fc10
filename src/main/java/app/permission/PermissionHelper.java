/*
 * Logs the outcome of a permission request an activity made itself, splitting the permissions into
 * a granted and a denied list; it keeps no state and neither grants nor asks for anything.
 */
package app.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * Permission results that reach an activity. The app asks for permissions through blankj
 * PermissionUtils, whose own transparent activity receives those answers and calls the request's
 * callback; a result handed here came from a request an activity made itself, and is logged as
 * granted and denied permissions.
 */
public final class PermissionHelper {

    private static final Logger logger = Logger.getLogger("PermissionHelper");

    private PermissionHelper() {
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null arrays end here without writing a log line.
        if (permissions == null || grantResults == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The loop stops at the shorter array, so unmatched entries are dropped, and any result
        // other than PERMISSION_GRANTED counts as denied; for example [CAMERA, RECORD_AUDIO] with
        // [0, -1] gives granted [CAMERA] and denied [RECORD_AUDIO].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        logger.info("permission result requestCode={}, granted={}, denied={}", requestCode, granted, denied);
    }
}
