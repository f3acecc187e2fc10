/*
 * Read-only Gson model of an OAuth token reply that maps keys such as access_token and expires_in
 * onto fields. It adds unionid and has no setters, so its values come only from deserialization.
 */
package com.brivetro.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 获取认证信息
 */
public class OAuthTokenResponse implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("openid")
    private String openid;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("scope")
    private String scope;
    /**
     * Present only when the JSON carries errcode; otherwise it reads back as null, like every
     * other boxed field here.
     */
    @SerializedName("errcode")
    private Integer errcode;
    @SerializedName("errmsg")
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
