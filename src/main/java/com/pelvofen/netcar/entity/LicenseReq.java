/*
 * Request body wrapping one data string, which is set through the constructor.
 */
package com.pelvofen.netcar.entity;

public class LicenseReq {
    public LicenseReq(String data) { this.data = data; }
    public String data;
}
