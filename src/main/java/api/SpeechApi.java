package api;

import com.brivetro.asr.api.response.AsrApiResponse;

import recognition.RecognizeResult;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import translation.TranslateResult;

/**
 * Image recognition and translation on the app's server, plus the same trial check as
 * app.api.ApiService. Replies are AsrApiResponse envelopes where code 0 means success.
 */
public interface SpeechApi {

    /**
     * Recognises the text in the uploaded image at url; data.words holds the lines.
     */
    @FormUrlEncoded
    @POST("/api/ocr/recognize")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<RecognizeResult>> recognizeImage(
            @Field("accessKey") String accessKey,
            @Field("secretKey") String secretKey,
            @Field("appKey") String appKey,
            @Field("url") String url
    );

    /**
     * data is true when the device (oaid) still has a free trial of this type (300 image
     * recognition, 400 text translation).
     */
    @GET("/api/trial/check")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<Boolean>> checkTrial(
            @Query("oaid") String oaid,
            @Query("type") int type
    );

    /**
     * Translates text from one language code to another ("auto" detects the source); an
     * unsupported pair answers code -1 with a message starting "不支持的语种".
     */
    @FormUrlEncoded
    @POST("/api/translate")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<TranslateResult>> translate(
            @Field("accessKey") String accessKey,
            @Field("secretKey") String secretKey,
            @Field("appKey") String appKey,
            @Field("text") String text,
            @Field("from") String from,
            @Field("to") String to
    );
}
