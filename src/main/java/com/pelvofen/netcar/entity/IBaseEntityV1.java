/*
 * Contract for response types that expose a code, a timestamp and a message, with a default isOk
 * that succeeds only when getCode returns 200.
 */
package com.pelvofen.netcar.entity;

import java.io.Serializable;

/**
 * V1 接口返回实体基类
 */
public interface IBaseEntityV1<T> extends Serializable {

    String OK_CODE = "200";

    String getCode();

    Long getTimestamp();

    String getMessage();

    default boolean isOk() {
        return OK_CODE.equals(getCode());
    }
}
