/*
 * Static key-value access over one SharedPreferences file: every getter and setter goes through
 * prefs(), which opens the default file on first use if init has not run. Calling init later
 * switches all following reads and writes to the named file, while values in the old file stay
 * where they are.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseApplication;

/**
 * Key-value store over one SharedPreferences file. init picks the file; before init the
 * application's "STT_APP_DATA_CACHE" file is used. Writes are applied asynchronously.
 */
public final class DataStore {

    private static final String DEFAULT_NAME = "STT_APP_DATA_CACHE";
    private static SharedPreferences prefs;

    private DataStore() {
    }

    public static synchronized void init(Context context, String name) {
        // The application context is used so the store never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized together with init, so two first calls open the file only once.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            init(BaseApplication.getInstance(), DEFAULT_NAME);
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and disk later, so an immediate read sees the value, but a
        // crash before the disk write can lose it.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
