// Stand-in for the OAID SDK (the device's anonymous advertising id): no registry serves that SDK. It answers with the Android id, or with a random id kept in its own preferences when there is none; nothing is sent anywhere.
package oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Reads an anonymous id for this device and app. The callback runs on the calling thread.
 */
public final class OaidHelper {

    private static final String PREFS = "oaid_stand_in";
    private static final String KEY_ID = "id";

    private OaidHelper() {
    }

    public static void fetch(Context context, OaidCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onError(new IllegalArgumentException("no context"));
            return;
        }
        try {
            // Reads the Android id rather than the OAID, which an OAID SDK gets from the device
            // maker's identifier service.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_ID, null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_ID, id).apply();
                }
            }
            callback.onSuccess(id);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
