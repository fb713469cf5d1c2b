/*
 * Base response model that Gson fills from either code or errorCode and either message or msg, and
 * that counts a call as successful only when the code string is exactly 200.
 */
package com.pelvofen.netcar.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    private static final String OK_CODE = "200";
    @SerializedName(value = "code", alternate = "errorCode")
    public String code; 
    @SerializedName(value = "message", alternate = "msg")
    public String message;
    public Long timestamp;                     // 时间戳

    /**
     * 检查接口调用是否成功
     * code 字段兼容 errorCode，message 字段兼容 msg
     */
    public boolean isOk() {
        // A null or missing code gives false, since the constant is the receiver of equals.
        return OK_CODE.equals(code);
    }
}
