/*
 * Declares the Retrofit multipart POST that sends one file part with the token as a query
 * parameter; the data field of the reply is the URL of the stored file.
 */
package app.upload;

import com.brivetro.asr.api.response.AsrApiResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The upload call of UploadManager: one file as the multipart part "file"; data is the URL the
 * server keeps it under, which the conversion and recognition calls take.
 */
public interface UploadApi {
    @Multipart
    @POST("/api/upload/file")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<String>> upload(
            @Query("token") String token,
            @Part MultipartBody.Part file
    );
}
