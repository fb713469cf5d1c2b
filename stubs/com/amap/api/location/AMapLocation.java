// Stand-in for AMap's AMapLocation (com.amap.api:navi-3dmap), whose location engine is native: a fix from the device position a run sets.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** Location type of a satellite fix. */
    public static final int LOCATION_TYPE_GPS = 1;

    public AMapLocation(double latitude, double longitude) {
        super("gps");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
    }

    /**
     * Always success here, while SDK fixes can report failures through a nonzero code.
     */
    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }

    public String getErrorInfo() {
        return "success";
    }

    public int getLocationType() {
        return LOCATION_TYPE_GPS;
    }

    // Reverse geocoding is a server's work and is not rebuilt: a fix carries no address.
    public String getAddress() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
