/*
 * Gson model of a temporary credential reply: an expiry value plus a nested Credentials object
 * that holds a secret id, a secret key and a session token.
 */
package com.brivetro.asr.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AsrTempCredentialResponse implements Serializable {
    @SerializedName("requestId")
    private String requestId;

    /**
     * Boxed Long, so it is null when the reply lacks expiredTime.
     */
    @SerializedName("expiredTime")
    private Long expiredTime;

    @SerializedName("expiration")
    private String expiration;

    @SerializedName("credentials")
    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Static nested class, so Gson can build it without an outer instance; its three values are
     * read-only after parsing.
     */
    public static class Credentials {
        @SerializedName("tmpSecretId")
        private String tmpSecretId;
        @SerializedName("tmpSecretKey")
        private String tmpSecretKey;
        @SerializedName("token")
        private String token;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getToken() {
            return token;
        }
    }
}
