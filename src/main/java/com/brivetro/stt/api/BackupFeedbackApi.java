package com.brivetro.stt.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BackupFeedbackApi {

    @FormUrlEncoded
    @POST("/feedback/message/add")
    Call<ApiResponse<String>> addFeedbackMessage(@Field("appkey") String appkey,
                                                 @Field("userId") String userId,
                                                 @Field("content") String content,
                                                 @Field("picUrls") String picUrls,
                                                 @Field("extrainfo") String extras);
}
