/*
 * Both checks first test their inputs with anyEmpty, then build an AuthResult through refuse,
 * which also logs the code's message at debug level.
 */
package tts.auth;

import android.text.TextUtils;
import android.util.Log;

/**
 * Checks the licence of the offline synthesis engine. This build holds no offline licence and has
 * no licence service to ask, so every check is refused: missing values give
 * OFFLINE_AUTH_PARAMS_MISSING, anything else OFFLINE_AUTH_REFUSED.
 */
public class AuthManager {

    private static final String TAG = "AuthManager";

    public AuthResult authByLicense(String deviceId, String licenseToken, String licenseCode, String licenseId) {
        // TextUtils.isEmpty treats null and zero-length strings alike.
        if (anyEmpty(deviceId, licenseToken, licenseCode, licenseId)) {
            return refuse(AuthResultCode.OFFLINE_AUTH_PARAMS_MISSING);
        }
        return refuse(AuthResultCode.OFFLINE_AUTH_REFUSED);
    }

    public AuthResult authBySecret(String deviceId, String appId, String secretId, String secretKey,
                                   String productId, String licenseId) {
        // licenseId is not among the tested values, so an empty licenseId with all the others
        // present still gets OFFLINE_AUTH_REFUSED.
        if (anyEmpty(deviceId, appId, secretId, secretKey, productId)) {
            return refuse(AuthResultCode.OFFLINE_AUTH_PARAMS_MISSING);
        }
        return refuse(AuthResultCode.OFFLINE_AUTH_REFUSED);
    }

    private static AuthResult refuse(AuthResultCode code) {
        Log.d(TAG, "offline auth: " + code.getMessage());
        return new AuthResult(code);
    }

    /**
     * Stops at the first empty value; called with no values it returns false.
     */
    private static boolean anyEmpty(String... values) {
        for (String v : values) {
            if (TextUtils.isEmpty(v)) {
                return true;
            }
        }
        return false;
    }
}
