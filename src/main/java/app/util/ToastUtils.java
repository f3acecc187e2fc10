/*
 * Shows toasts from any thread. A call made on the main thread shows the toast at once; a call
 * from any other thread is posted to a Handler bound to the main looper.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.base.BaseApplication;

/**
 * Short toasts that may be requested from any thread; they are always shown on the main thread.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper explicitly, so it works even when this class is first loaded off
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * Shows a short toast with the application context; null or empty text shows nothing.
     */
    public static void showToastMessage(String message) {
        showToastText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used, so a posted toast holds no activity that may be gone by
        // the time it runs.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, duration).show();
                }
            });
        }
    }
}
