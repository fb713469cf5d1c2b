// Stand-in for AMap's NaviLatLng (com.amap.api:navi-3dmap), whose navigation engine is native: a GCJ-02 point of a route.
package com.amap.api.navi.model;

public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "NaviLatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
