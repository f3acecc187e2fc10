package com.brivetro.api.response;

import java.io.Serializable;

import d4.c_2;

/**
 * 获取认证信息
 */
public class MutableOAuthTokenResponse implements Serializable {
    /**
     * Like OAuthTokenResponse but without unionid, and with setters for accessToken, errcode,
     * expiresIn, openid and refreshToken. scope can only be read. The Integer fields may be null,
     * so check them before unboxing.
     */
    @c_2("access_token")
    private String accessToken;
    @c_2("expires_in")
    private Integer expiresIn;
    @c_2("refresh_token")
    private String refreshToken;
    @c_2("openid")
    private String openid;
    @c_2("scope")
    private String scope;
    @c_2("errcode")
    private Integer errcode;
    @c_2("errmsg")
    private String errmsg;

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
