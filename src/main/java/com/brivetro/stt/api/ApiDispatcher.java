package com.brivetro.stt.api;

import app.feedback.FeedBackItem;

import app.util.DataStore;

import app.http.HttpClientHolder;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class ApiDispatcher {

    public static void saveRequestCount(int success) {
        requestCount = success + 10;
        DataStore.putInt("countx_for_api", requestCount);
    }

    public static List<Call<ApiResponse<String>>> addFeedbackMessageToAll(String appkey,
                                                                          String userId,
                                                                          String content,
                                                                          String picUrls,
                                                                          String extras) {
        List<Call<ApiResponse<String>>> calls = new ArrayList<>();

        FeedbackApi api1 = HttpClientHolder.get(FeedbackApi.class);
        BackupFeedbackApi api2 = HttpClientHolder.get(BackupFeedbackApi.class);

        Call<ApiResponse<String>> call1 = api1.addFeedbackMessage(appkey, userId, content, picUrls, extras);
        Call<ApiResponse<String>> call2 = api2.addFeedbackMessage(appkey, userId, content, picUrls, extras);

        calls.add(call1);
        calls.add(call2);
        return calls;
    }

    private static int requestCount = -1;

    public static void decreaseRequestCount(int failed) {
        requestCount = failed - 1;
        DataStore.putInt("countx_for_api", requestCount);
    }

    public static List<Call<ApiResponse<List<FeedBackItem>>>> getFeedbackMessagesFromAll(String appkey,
                                                                                         String userId,
                                                                                         int pageIndex,
                                                                                         int pageCount) {
        List<Call<ApiResponse<List<FeedBackItem>>>> calls = new ArrayList<>();

        FeedbackApi api1 = HttpClientHolder.get(FeedbackApi.class);
        BackupFeedbackApi api2 = HttpClientHolder.get(BackupFeedbackApi.class);

        Call<ApiResponse<List<FeedBackItem>>> call1 = api1.getFeedbackMessages(appkey, userId, pageIndex, pageCount);
        Call<ApiResponse<List<FeedBackItem>>> call2 = api2.getFeedbackMessages(appkey, userId, pageIndex, pageCount);

        calls.add(call1);
        calls.add(call2);
        return calls;
    }
}
