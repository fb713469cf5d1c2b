// Stand-in for AMap's CameraPosition (com.amap.api:navi-3dmap), whose map engine is native: where the camera points.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
