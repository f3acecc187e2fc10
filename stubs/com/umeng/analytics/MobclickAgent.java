// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): keeps the page collection mode and logs it locally; it sends nothing anywhere.
package com.umeng.analytics;

import android.util.Log;

/**
 * Analytics entry point. No data is collected or uploaded.
 */
public class MobclickAgent {

    /** How page views are collected. */
    public enum PageMode {
        /**
         * Only AUTO exists here, while Umeng's PageMode also offers MANUAL modes.
         */
        AUTO
    }

    private static volatile PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.d("MobclickAgent", "page collection mode: " + mode);
    }
}
