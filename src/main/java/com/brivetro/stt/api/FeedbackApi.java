/*
 * Declares the primary feedback service: posting and paging feedback messages as form-encoded
 * requests, plus a multipart file upload. Every method returns an unexecuted Retrofit call whose
 * body is parsed into ApiResponse.
 */
package com.brivetro.stt.api;

import app.feedback.FeedBackItem;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

public interface FeedbackApi {

    /**
     * The extras argument is sent under the form key extrainfo.
     */
    @FormUrlEncoded
    @POST("/feedback/message/add")
    Call<ApiResponse<String>> addFeedbackMessage(@Field("appkey") String appkey,
                                                 @Field("userId") String userId,
                                                 @Field("content") String content,
                                                 @Field("picUrls") String picUrls,
                                                 @Field("extrainfo") String extras);

    /**
     * Paging values go out as form fields, in the same shape the backup service uses.
     */
    @FormUrlEncoded
    @POST("/feedback/msg/appmsg")
    Call<ApiResponse<List<FeedBackItem>>> getFeedbackMessages(@Field("appkey") String appkey,
                                                              @Field("userId") String userId,
                                                              @Field("pageIndex") int pageIndex,
                                                              @Field("pageCount") int pageCount);


    /**
     * bucketName, path and sp travel as URL query parameters on the POST, and Retrofit leaves out
     * any that are null. The file goes as the single multipart part.
     */
    @Multipart
    @POST("/api/upload/feedback")
    Call<ApiResponse<String>> uploadFeedbackFile(
            @Query("bucketName") String bucketName,
            @Query("path") String path,
            @Query("sp") String sp,
            @Part MultipartBody.Part part
    );
}
