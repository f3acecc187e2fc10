package com.brivetro.asr.api.response;

import java.io.Serializable;

import d4.c_2;

/**
 * Generic envelope of code, msg and a payload of type T. The fields are package-private, so
 * classes in this package can set them directly.
 */
public class AsrApiResponse<T> implements Serializable {
    @c_2("code")
    int code;
    @c_2("msg")
    String msg;
    @c_2("data")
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
