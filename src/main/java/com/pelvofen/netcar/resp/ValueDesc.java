/*
 * Serializable generic pair of a typed value and its text description; Lombok generates accessors,
 * equals and hashCode.
 */
package com.pelvofen.netcar.resp;

import java.io.Serializable;

import lombok.Data;

@Data
public class ValueDesc<T> implements Serializable {
    private T value;
    private String desc;

    public ValueDesc() {
    }

    public ValueDesc(T value, String desc) {
        this.value = value;
        this.desc = desc;
    }

}
