/*
 * Declares the Retrofit GET that trades the app key and secret, sent as query parameters, for
 * temporary credentials; no-store asks HTTP caches to keep neither the request nor the reply.
 */
package app.preflight;

import com.brivetro.asr.api.response.AsrApiResponse;
import com.brivetro.asr.api.response.AsrTempCredentialResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The token call of PreflightChecker: temporary credentials (id, key, token, expiry in epoch
 * seconds) for the cloud speech and conversion calls.
 */
public interface TokenApi {
    /**
     * The leading slash makes Retrofit resolve the path from the host of the base URL, dropping
     * any path the base URL has.
     */
    @GET("/api/token/credential")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<AsrTempCredentialResponse>> getTempCredential(
            @Query("appKey") String appKey,
            @Query("appSecret") String appSecret
    );
}
