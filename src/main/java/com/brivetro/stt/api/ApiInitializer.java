/*
 * Registers an HTTP configuration for each feedback service interface with HttpClientHolder, the
 * same holder ApiDispatcher asks for both interfaces. Each service uses a single host for its
 * base, download and upload addresses.
 */
package com.brivetro.stt.api;

import app.http.HttpClientHolder;
import app.http.HttpConfigBuilder;

public class ApiInitializer {

    public static void init() {
        HttpClientHolder.register(HttpConfigBuilder.forService(FeedbackApi.class)
                .baseUrl("https://api.feedback-primary.example:8080")
                .downloadUrl("https://api.feedback-primary.example:8080")
                .uploadUrl("https://api.feedback-primary.example:8080")
                .build());
        HttpClientHolder.register(HttpConfigBuilder.forService(BackupFeedbackApi.class)
                .baseUrl("https://www.feedback-backup.example:8080")
                .downloadUrl("https://www.feedback-backup.example:8080")
                .uploadUrl("https://www.feedback-backup.example:8080")
                .build());
    }
}
