package app.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import app.log.Logger;

/**
 * Opens this app's page in the phone's app store (market://details?id=...). The update dialog
 * uses it for the brands the update response lists, so those phones update through their own
 * store instead of the in-app download.
 */
public class MarketHelper {

    static Logger log = Logger.getLogger("MarketHelper");

    private static final MarketHelper INSTANCE = new MarketHelper();

    public static MarketHelper getInstance() {
        return INSTANCE;
    }

    private MarketHelper() {
    }

    /**
     * Starts the store page for packageName. The brand's own store is tried first, then any app
     * that handles market:// links. Returns false when no store could be opened, so the caller
     * can fall back to its own download.
     */
    public boolean openMarket(Activity activity, String packageName) {
        // A null or finishing activity, or an empty package name, returns false without trying any
        // store.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        for (String store : storesFor(Build.BRAND)) {
            if (start(activity, uri, store)) {
                return true;
            }
        }
        return start(activity, uri, null);
    }

    private boolean start(Activity activity, Uri uri, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (storePackage != null) {
            intent.setPackage(storePackage);
        }
        try {
            activity.startActivity(intent);
            log.info("market opened: " + (storePackage == null ? "any" : storePackage));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * The store apps of the brands that ship their own store (package names of the stores).
     */
    static String[] storesFor(String brand) {
        // The brand is lower-cased with Locale.ROOT so matching does not depend on the device
        // language. A null brand becomes "" and falls to the default branch.
        String b = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        switch (b) {
            case "huawei":
                return new String[]{"com.huawei.appmarket"};
            case "honor":
                // When two packages are listed, openMarket tries them in this order, so the first
                // one is preferred.
                return new String[]{"com.hihonor.appmarket", "com.huawei.appmarket"};
            case "xiaomi":
            case "redmi":
                return new String[]{"com.xiaomi.market"};
            case "oppo":
            case "realme":
            case "oneplus":
                return new String[]{"com.heytap.market", "com.oppo.market"};
            case "vivo":
            case "iqoo":
                return new String[]{"com.bbk.appstore"};
            case "meizu":
                return new String[]{"com.meizu.mstore"};
            case "samsung":
                return new String[]{"com.sec.android.app.samsungapps"};
            case "lenovo":
                return new String[]{"com.lenovo.leos.appstore"};
            // Other brands get no pinned store and go straight to the unpinned intent.
            default:
                return new String[0];
        }
    }
}
