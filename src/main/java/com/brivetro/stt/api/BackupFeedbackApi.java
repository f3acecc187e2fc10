/*
 * Declares the backup service's feedback endpoints, using the same paths and form field names as
 * FeedbackApi but without the file upload.
 */
package com.brivetro.stt.api;

import app.feedback.FeedBackItem;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;

public interface BackupFeedbackApi {

    /**
     * Sent as a form-encoded body, with extras going out under the key extrainfo.
     */
    @FormUrlEncoded
    @POST("/feedback/message/add")
    Call<ApiResponse<String>> addFeedbackMessage(@Field("appkey") String appkey,
                                                 @Field("userId") String userId,
                                                 @Field("content") String content,
                                                 @Field("picUrls") String picUrls,
                                                 @Field("extrainfo") String extras);

    /**
     * pageIndex and pageCount are sent as form fields in the body, not as query parameters.
     */
    @FormUrlEncoded
    @POST("/feedback/msg/appmsg")
    Call<ApiResponse<List<FeedBackItem>>> getFeedbackMessages(@Field("appkey") String appkey,
                                                              @Field("userId") String userId,
                                                              @Field("pageIndex") int pageIndex,
                                                              @Field("pageCount") int pageCount);
}
