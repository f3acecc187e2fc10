/*
 * Makes sure a usable token exists before a cloud call. check answers at once, on the caller's
 * thread, when AppConfigManager reports a valid token; otherwise it sends the configured app key
 * and secret to TokenApi and answers later from the Retrofit callback. A good reply is stored
 * through updateToken before onSuccess runs, so work started in onSuccess reads the new token from
 * AppConfigManager.
 */
package app.preflight;

import android.text.TextUtils;

import com.brivetro.asr.api.response.AsrApiResponse;
import com.brivetro.asr.api.response.AsrTempCredentialResponse;

import app.callback.ApiCallback;
import app.config.AppConfigManager;
import app.http.HttpClientHolder;
import app.log.Logger;
import retrofit2.Call;

/**
 * Runs before every cloud call: makes sure AppConfigManager holds a valid token, fetching
 * temporary credentials from the server (TokenApi) when there is none or it is about to expire.
 * The callback gets onSuccess once the token is there, or onError with the reason.
 */
public class PreflightChecker {

    static Logger log = Logger.getLogger("PreflightChecker");

    public interface PreflightCallback {
        void onSuccess();

        void onError(String message);
    }

    public static void check(final PreflightCallback callback) {
        final AppConfigManager config = AppConfigManager.getInstance();
        if (config.hasValidToken()) {
            callback.onSuccess();
            return;
        }
        AppConfigManager.Auth auth = config.getServer().getAuth();
        HttpClientHolder.create(TokenApi.class)
                .getTempCredential(auth.getAppKey(), auth.getAppSecret())
                .enqueue(new ApiCallback<AsrApiResponse<AsrTempCredentialResponse>>() {
                    @Override
                    public void onSuccess(AsrApiResponse<AsrTempCredentialResponse> response) {
                        AsrTempCredentialResponse data = response.getData();
                        // A missing data block yields null credentials, which the check below
                        // treats as a refusal, so data is known to be non-null after it.
                        AsrTempCredentialResponse.Credentials credentials = data == null ? null : data.getCredentials();
                        if (response.getCode() != 0 || credentials == null || TextUtils.isEmpty(credentials.getToken())) {
                            // The server's own message wins; an empty one falls back to a fixed
                            // text.
                            String message = TextUtils.isEmpty(response.getMsg()) ? "获取AccessToken失败" : response.getMsg();
                            log.info("token refused: %s", message);
                            callback.onError(message);
                            return;
                        }
                        Long expiredTime = data.getExpiredTime();
                        // Expiry arrives in epoch seconds and is stored in milliseconds, so
                        // 1700000000 becomes 1700000000000; a missing expiry is stored as 0.
                        config.updateToken(credentials.getTmpSecretId(), credentials.getTmpSecretKey(),
                                credentials.getToken(), expiredTime == null ? 0 : expiredTime * 1000L);
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Call<AsrApiResponse<AsrTempCredentialResponse>> call, boolean failed) {
                        // Only a call reported as failed reaches the caller from here.
                        if (failed) {
                            log.info("token request failed");
                            callback.onError("获取AccessToken失败，请检查网络");
                        }
                    }
                });
    }
}
