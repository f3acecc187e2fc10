package com.brivetro.stt.api;

import app.http.HttpClientHolder;
import app.http.HttpConfigBuilder;

public class ApiInitializer {

    public static void init() {
        HttpClientHolder.register(HttpConfigBuilder.forService(FeedbackApi.class)
                .baseUrl("http://api.feedback-primary.example:8080")
                .downloadUrl("http://api.feedback-primary.example:8080")
                .uploadUrl("http://api.feedback-primary.example:8080")
                .build());
        HttpClientHolder.register(HttpConfigBuilder.forService(BackupFeedbackApi.class)
                .baseUrl("http://www.feedback-backup.example:8080")
                .downloadUrl("http://www.feedback-backup.example:8080")
                .uploadUrl("http://www.feedback-backup.example:8080")
                .build());
    }
}
