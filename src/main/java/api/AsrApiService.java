/*
 * Declares one Retrofit call that posts a single form field to the report endpoint, with caching
 * disabled by a header, and expects an AsrApiResponse that carries a string.
 */
package api;

import com.brivetro.asr.api.response.AsrApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Reports a usage text (feature name, user label and the produced text) to the app's server.
 */
public interface AsrApiService {

    /**
     * Nothing is sent until the caller executes or enqueues the returned Call.
     */
    @FormUrlEncoded
    @POST("/api/asr/report")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<String>> report(
            @Field("content") String content
    );
}
