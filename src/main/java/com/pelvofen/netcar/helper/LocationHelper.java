package com.pelvofen.netcar.helper;

/**
 * 定位上报的启停入口，转交给 GlobalLocationManager
 */
public class LocationHelper {

    /**
     * Starts background location upload; GlobalLocationManager skips it when not logged in.
     */
    public static void start() {
        GlobalLocationManager.startUpload();
    }

    public static void stop() {
        GlobalLocationManager.stopGlobalLocation();
    }
}
