package com.brivetro.api.response;

import java.io.Serializable;

import d4.c_2;

/**
 * 获取认证信息
 */
public class OAuthTokenResponse implements Serializable {
    /**
     * Getters only, so callers can read but not change these values. expiresIn and errcode are
     * Integer and may be null, so unboxing them to int can throw NullPointerException.
     */
    @c_2("access_token")
    private String accessToken;
    @c_2("expires_in")
    private Integer expiresIn;
    @c_2("refresh_token")
    private String refreshToken;
    @c_2("openid")
    private String openid;
    @c_2("unionid")
    private String unionid;
    @c_2("scope")
    private String scope;
    @c_2("errcode")
    private Integer errcode;
    @c_2("errmsg")
    private String errmsg;

    public OAuthTokenResponse() {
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

    public String getUnionid() {
        return unionid;
    }
}
