/*
 * Generic envelope that Gson fills from a JSON reply with an integer code, a message and a payload
 * of type T; the getters only read these values.
 */
package com.brivetro.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> implements Serializable {
    @SerializedName("code")
    int code;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
