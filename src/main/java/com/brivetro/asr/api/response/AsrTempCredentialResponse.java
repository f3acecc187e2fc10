package com.brivetro.asr.api.response;

import java.io.Serializable;

import d4.c_2;

public class AsrTempCredentialResponse implements Serializable {
    @c_2("requestId")
    private String requestId;

    @c_2("expiredTime")
    private Long expiredTime;

    @c_2("expiration")
    private String expiration;

    @c_2("credentials")
    private Credentials credentials;

    /**
     * credentials may be null, and expiredTime is a Long that may be null, so check both before
     * use.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Holds the temporary id, key and token, with getters only.
     */
    public static class Credentials {
        @c_2("tmpSecretId")
        private String tmpSecretId;
        @c_2("tmpSecretKey")
        private String tmpSecretKey;
        @c_2("token")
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
