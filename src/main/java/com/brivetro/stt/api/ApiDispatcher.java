/*
 * Builds pairs of Retrofit calls that send the same feedback request to a primary and a backup
 * service. It also keeps a counter that is stored in DataStore under countx_for_api. The returned
 * calls are not executed here, so the caller must execute or enqueue each one; the primary call is
 * always at index 0 and the backup at index 1.
 */
package com.brivetro.stt.api;

import app.feedback.FeedBackItem;

import app.util.DataStore;

import app.http.HttpClientHolder;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class ApiDispatcher {

    /**
     * Stores index plus 10 both in memory and in DataStore; for example, index 5 gives 15.
     */
    public static void saveRequestCount(int index) {
        requestCount = index + 10;
        DataStore.putInt("countx_for_api", requestCount);
    }

    public static List<Call<ApiResponse<String>>> addFeedbackMessageToAll(String appkey,
                                                                          String userId,
                                                                          String content,
                                                                          String picUrls,
                                                                          String extras) {
        List<Call<ApiResponse<String>>> calls = new ArrayList<>();

        // Both services receive identical arguments, so the two calls differ only in the host they
        // target.
        FeedbackApi primaryApi = HttpClientHolder.get(FeedbackApi.class);
        BackupFeedbackApi backupApi = HttpClientHolder.get(BackupFeedbackApi.class);

        Call<ApiResponse<String>> primaryCall = primaryApi.addFeedbackMessage(appkey, userId, content, picUrls, extras);
        Call<ApiResponse<String>> backupCall = backupApi.addFeedbackMessage(appkey, userId, content, picUrls, extras);

        calls.add(primaryCall);
        calls.add(backupCall);
        return calls;
    }

    /**
     * Holds -1 until one of the two setters runs.
     */
    private static int requestCount = -1;

    /**
     * Stores index minus 1, ignoring the current count; for example, index 5 gives 4.
     */
    public static void decreaseRequestCount(int index) {
        requestCount = index - 1;
        DataStore.putInt("countx_for_api", requestCount);
    }

    public static List<Call<ApiResponse<List<FeedBackItem>>>> getFeedbackMessagesFromAll(String appkey,
                                                                                         String userId,
                                                                                         int pageIndex,
                                                                                         int pageCount) {
        List<Call<ApiResponse<List<FeedBackItem>>>> calls = new ArrayList<>();

        FeedbackApi primaryApi = HttpClientHolder.get(FeedbackApi.class);
        BackupFeedbackApi backupApi = HttpClientHolder.get(BackupFeedbackApi.class);

        Call<ApiResponse<List<FeedBackItem>>> primaryCall = primaryApi.getFeedbackMessages(appkey, userId, pageIndex, pageCount);
        Call<ApiResponse<List<FeedBackItem>>> backupCall = backupApi.getFeedbackMessages(appkey, userId, pageIndex, pageCount);

        calls.add(primaryCall);
        calls.add(backupCall);
        return calls;
    }
}
