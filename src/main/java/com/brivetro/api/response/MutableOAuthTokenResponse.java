/*
 * Holds an OAuth token reply that Gson fills by mapping snake_case JSON keys onto camelCase
 * fields. Its setters let callers overwrite the token, expiry, refresh token, openid and error
 * code after parsing.
 */
package com.brivetro.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 获取认证信息
 */
public class MutableOAuthTokenResponse implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Boxed Integer, so a reply without expires_in leaves this null rather than 0; callers that
     * unbox it must check for null first.
     */
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("openid")
    private String openid;
    @SerializedName("scope")
    private String scope;
    /**
     * Stays null when the JSON carries no errcode key, so a null check tells the two reply shapes
     * apart.
     */
    @SerializedName("errcode")
    private Integer errcode;
    @SerializedName("errmsg")
    private String errmsg;

    /**
     * A no-arg constructor gives Gson and callers an empty instance to fill, either by
     * deserialization or through the setters.
     */
    public MutableOAuthTokenResponse() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getErrcode() {
        return errcode;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
