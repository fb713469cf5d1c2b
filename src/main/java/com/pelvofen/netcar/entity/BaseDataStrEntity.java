/*
 * Serializable response holder whose code, data, msg and message fields are all plain strings.
 */
package com.pelvofen.netcar.entity;

import java.io.Serializable;

public class BaseDataStrEntity implements Serializable {
    public String code;
    public String data;
    public String msg;
    public String message;
}
