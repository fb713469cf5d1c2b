/*
 * Static start and stop entry points for location upload. start enables the LocationUploader flag
 * before starting the upload. stop only stops GlobalLocationManager and leaves the flag as it was.
 */
package com.pelvofen.netcar.helper;

import com.pelvofen.netcar.service.LocationUploader;

/**
 * 定位上报的启停入口，转交给 GlobalLocationManager
 */
public class LocationHelper {

    /**
     * Starts background location upload (again enabled after a session expiry turned it off);
     * GlobalLocationManager skips it when not logged in.
     */
    public static void start() {
        LocationUploader.setEnabled(true);
        GlobalLocationManager.startUpload();
    }

    public static void stop() {
        GlobalLocationManager.stopGlobalLocation();
    }
}
