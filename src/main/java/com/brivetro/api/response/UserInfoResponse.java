package com.brivetro.api.response;

import java.io.Serializable;

import d4.c_2;

public class UserInfoResponse implements Serializable {

    /**
     * id and sex are int and the two vip fields are long, so they read as 0 when never set, never
     * null. The other fields are Strings and may be null.
     */
    @c_2("id")
    private int id;
    @c_2("nickname")
    private String nickname;
    @c_2("openid")
    private String openid;
    @c_2("unionid")
    private String unionid;
    @c_2("headimgurl")
    private String headimgurl;
    @c_2("vipType")
    private String vipType;
    @c_2("appid")
    private String appid;
    @c_2("tel")
    private String tel;
    @c_2("sex")
    private int sex;
    @c_2("vipStartMillis")
    private long vipStartMillis;
    @c_2("vipEndMillis")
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
}
