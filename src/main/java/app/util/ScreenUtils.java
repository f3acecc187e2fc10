/*
 * A single static helper that reads the pixel width from the context's display metrics.
 */
package app.util;

import android.content.Context;

/**
 * Screen size helpers.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width of the screen in pixels for the context's current configuration.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
