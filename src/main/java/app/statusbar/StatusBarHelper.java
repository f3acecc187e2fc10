/*
 * Wraps ImmersionBar.setTitleBar so that each title view is offset by the status bar height plus
 * an extra amount that is never negative.
 */
package app.statusbar;

import android.app.Activity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Keeps title bars clear of the status bar on screens that draw under it (BaseActivity makes the
 * status bar transparent).
 */
public class StatusBarHelper {

    /**
     * Pads the top of each view by the status bar height plus extraHeight pixels (a negative value
     * counts as 0); a view with a fixed height grows by the same amount.
     */
    public static void setTopPadding(Activity activity, int extraHeight, View... views) {
        if (activity == null || views == null) {
            return;
        }
        // A negative extra is clamped to 0; for example, with a 63 px status bar, an extraHeight
        // of -10 pads 63 px and an extraHeight of 12 pads 75 px.
        int extra = Math.max(extraHeight, 0);
        ImmersionBar.setTitleBar(activity, ImmersionBar.getStatusBarHeight(activity) + extra, views);
    }
}
