/*
 * Mutable static endpoint strings. The two derived URLs are concatenated from transferLoginUrl at
 * class load and do not follow later changes to it.
 */
package com.pelvofen.netcar.base_tools;

public class ServerUrls {
    public static String baseUrl = "http://portal.example/";
    public static String transferLoginUrl = "http://portal.example/pick_free/transfer_driver_login/";
    public static String certificateUrl = transferLoginUrl+"#/transfer_driver/certificate?token=";
    public static String driverRuleUrl = transferLoginUrl+"#/driverRule/index";
}
