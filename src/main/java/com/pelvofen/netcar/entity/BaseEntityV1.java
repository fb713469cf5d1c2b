/*
 * Generic response envelope that Gson fills from JSON. code and message each accept an alternate
 * key, and data is typed by T.
 */
package com.pelvofen.netcar.entity;

import com.google.gson.annotations.SerializedName;

/**
 * V1 接口通用返回体：{code, message, data, timestamp}
 */
public class BaseEntityV1<T> implements IBaseEntityV1<T> {

    /**
     * Gson reads "code", or "errorCode" when that key appears instead, and writes "code" when
     * serializing. If both keys appear, the last one read wins.
     */
    @SerializedName(value = "code", alternate = "errorCode")
    private String code;
    @SerializedName(value = "message", alternate = "msg")
    private String message;
    /**
     * Public and boxed, so a missing timestamp stays null rather than 0.
     */
    public Long timestamp;                     // 服务器时间戳
    /**
     * Holds T only when the deserialization Type carries T; with a raw class Gson fills it with
     * generic maps and lists.
     */
    private T data;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    public T getData() {
        return data;
    }
}
