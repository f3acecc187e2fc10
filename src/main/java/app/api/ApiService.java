/*
 * Declares the Retrofit calls to the app server: listing products, checking and recording a trial,
 * and creating and then polling a conversion task. Each method only builds a Call, and nothing is
 * sent until the caller executes or enqueues it. Every path starts with a slash, so Retrofit
 * resolves it against the host root and drops any path in the base URL. A conversion runs as
 * createTask with an uploaded file URL, then repeated queryTask calls with the returned taskId
 * until the status is 2 or 3.
 */
package app.api;

import com.brivetro.asr.api.response.AsrApiResponse;
import com.brivetro.asr.api.response.AsrCreateTaskResponse;
import com.brivetro.asr.api.response.AsrQueryTaskResponse;
import com.brivetro.asr.api.response.ProductInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's own server: VIP products, the free-trial bookkeeping of non-VIP users and the
 * file-to-text conversion tasks. Every reply is an AsrApiResponse envelope where code 0 means
 * success. Trial types: 100 audio, 200 video, 300 image recognition, 400 text translation, 500
 * voice translation.
 */
public interface ApiService {

    @GET("/api/product/list")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<List<ProductInfo>>> listProducts(
            @Query("appid") String appId
    );

    /**
     * data is true when the device (oaid) still has a free trial of this type.
     */
    @GET("/api/trial/check")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<Boolean>> checkTrial(
            @Query("oaid") String oaid,
            @Query("type") int type
    );

    /**
     * Records one used trial; data is the number of stored records (greater than 0 once saved).
     */
    @FormUrlEncoded
    @POST("/api/trial/save")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<Integer>> saveTrial(
            @Field("oaid") String oaid,
            @Field("type") int type
    );

    /**
     * Starts converting the uploaded file at url to text; data.data.taskId is the new task.
     */
    @FormUrlEncoded
    @POST("/api/asr/task/create")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<AsrCreateTaskResponse>> createTask(
            @Field("appKey") String appKey,
            @Field("appSecret") String appSecret,
            @Field("token") String token,
            @Field("url") String url
    );

    /**
     * State of a task: data.data.status 0 waiting, 1 running, 2 success (result holds the text),
     * 3 failed (errorMsg says why).
     */
    @FormUrlEncoded
    @POST("/api/asr/task/query")
    @Headers("Cache-Control:no-store")
    Call<AsrApiResponse<AsrQueryTaskResponse>> queryTask(
            @Field("appKey") String appKey,
            @Field("appSecret") String appSecret,
            @Field("token") String token,
            @Field("taskId") String taskId
    );
}
