/*
 * Serializable key and value pair describing one rejection reason.
 */
package com.pelvofen.netcar.resp.login;

import java.io.Serializable;

import lombok.Data;

/**
 * 拒绝原因
 */
@Data
public class RejectReason implements Serializable {

    private String key;

    private String value;
}
