/*
 * Each listener instance keeps its own timer on the monotonic elapsedRealtime clock, so changing
 * the wall clock does not affect it.
 */
package app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within 500 ms of the last one it accepted, so a
 * double tap does not start an action twice. Override onSafeClick (or onSingleClick, which the
 * default onSafeClick calls).
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starting at -500 lets the very first click pass even right after boot: at now = 100, 100 -
     * (-500) = 600, which is not below 500.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // An ignored click does not reset the timer: clicks at 1000, 1300 and 1600 ms run the
        // action at 1000 and at 1600.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected void onSafeClick(View v) {
        onSingleClick(v);
    }

    protected void onSingleClick(View v) {
    }
}
