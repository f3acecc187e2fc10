/*
 * Gson model of a user profile reply with identity fields, a phone number, a VIP type and a VIP
 * period stored as two long values; only some fields have getters.
 */
package com.brivetro.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse implements Serializable {

    /**
     * Primitive int and long fields default to 0 when the JSON omits them, so a missing id, sex or
     * VIP time reads as 0, not null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("openid")
    private String openid;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("headimgurl")
    private String headimgurl;
    @SerializedName("vipType")
    private String vipType;
    @SerializedName("appid")
    private String appid;
    @SerializedName("tel")
    private String tel;
    @SerializedName("sex")
    private int sex;
    /**
     * These two values bound the VIP period; any comparison with a clock value is left to callers.
     */
    @SerializedName("vipStartMillis")
    private long vipStartMillis;
    @SerializedName("vipEndMillis")
    private long vipEndMillis;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public long getVipEndMillis() {
        return vipEndMillis;
    }

    public long getVipStartMillis() {
        return vipStartMillis;
    }

    public String getVipType() {
        return vipType;
    }

    public String getTel() {
        return tel;
    }
}
