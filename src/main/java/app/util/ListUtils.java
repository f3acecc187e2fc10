/*
 * Static helpers that keep no state of their own. They cover collection and index checks, web page
 * addresses built on the server base, fixed switches and the channel, clipboard copy, drawable
 * lookup, and facts about the installed package and device. Package lookups share one private
 * helper that turns a missing package into null, and the public getters map that null to -1 or "".
 * Several methods only forward to another one, so each alias returns the same result as its
 * target.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.RomUtils;

import java.util.Collection;
import java.util.List;

import app.base.BaseApplication;
import app.config.ServerConfig;

/**
 * Shared helpers: list checks, clipboard, app and device facts, and the app's fixed settings
 * (page addresses, channel, feature switches).
 */
public final class ListUtils {

    /**
     * Base of the web pages (agreement, privacy, help).
     */
    private static final String PAGE_BASE_URL = ServerConfig.BASE_URL;
    /**
     * Returned unchanged by getChannel; nothing else here reads it.
     */
    private static final String CHANNEL = "official";
    /**
     * Logged-out users get the login choice dialog (WeChat or phone) instead of WeChat login.
     */
    private static final boolean SELECT_LOGIN_ENABLED = true;
    /**
     * Simultaneous interpretation opens VoiceTranslateActivity instead of the placeholder page.
     */
    private static final boolean SIMULTANEOUS_ENABLED = true;

    private ListUtils() {
    }

    /**
     * Delegates to utilcode's CollectionUtils and answers true only for a collection holding at
     * least one element.
     */
    public static boolean isNotEmpty(Collection<?> list) {
        return CollectionUtils.isNotEmpty(list);
    }

    /**
     * For a list of size 3, indexes 0, 1 and 2 pass while -1 and 3 fail. A null list fails every
     * index, so a true result lets callers call get(index) without a range error.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * Same answer as isValidIndex; hasIndex below is a third name for it.
     */
    public static boolean isIndexValid(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    public static boolean hasIndex(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    /**
     * Plain concatenation, so PAGE_BASE_URL has to end with a path separator for the page name to
     * land in the right place.
     */
    public static String getPrivacyPolicyUrl() {
        return PAGE_BASE_URL + "privacy.html";
    }

    public static String getUserAgreementUrl() {
        return PAGE_BASE_URL + "agreement.html";
    }

    public static String getHelpUrl() {
        return PAGE_BASE_URL + "help.html";
    }

    public static boolean isSelectLoginEnabled() {
        return SELECT_LOGIN_ENABLED;
    }

    public static boolean isSimultaneousEnabled() {
        return SIMULTANEOUS_ENABLED;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * When the context gives no clipboard service, the copy is skipped with no signal to the
     * caller.
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void copyText(Context context, String label, String text) {
        copyToClipboard(context, label, text);
    }

    /**
     * Id of the drawable with this name, -1 when there is none.
     */
    public static int getResId(String name, Resources resources) {
        // Looks the name up in the application's package, not in the package of the Resources
        // passed in. getIdentifier answers 0 for an unknown name, and that 0 is mapped to -1.
        int id = resources.getIdentifier(name, "drawable", BaseApplication.getInstance().getPackageName());
        return id == 0 ? -1 : id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Shared by the version getters. A NameNotFoundException becomes null, so each caller picks
     * its own fallback.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // -1 marks an unreadable package.
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package and a null versionName both give "", so the result is never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName(BaseApplication.getInstance());
    }

    /**
     * The IMEI is not readable by apps from Android 10 on; always "".
     */
    public static String getImei(Context context) {
        return "";
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings and maps null to "", so callers never get
        // null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * String meta-data of the application element, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled; without it the bundle is null and
            // every key reads as "".
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            // Values that are not strings are turned into text with String.valueOf; for example,
            // an int 5 gives "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getRom() {
        return RomUtils.getRomInfo().getName();
    }

    public static String getProcessName(Context context) {
        return ProcessUtils.getCurrentProcessName();
    }
}
