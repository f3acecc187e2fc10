/*
 * A generic envelope that Gson fills from the JSON keys code, data and message; data takes
 * whatever type the Retrofit call declares. The message field has no getter.
 */
package com.brivetro.stt.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("code")
    int code;

    @SerializedName("data")
    T data;

    @SerializedName("message")
    String message;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
