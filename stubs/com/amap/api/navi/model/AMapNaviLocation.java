// Stand-in for AMap's AMapNaviLocation (com.amap.api:navi-3dmap), whose navigation engine is native: the car's position during guidance.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float accuracy;

    public AMapNaviLocation(NaviLatLng coord, float accuracy) {
        this.coord = coord;
        this.accuracy = accuracy;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
