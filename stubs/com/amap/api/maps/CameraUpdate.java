// Stand-in for AMap's CameraUpdate (com.amap.api:navi-3dmap), whose map engine is native: a camera move to a target and zoom, or to the centre of bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; an update without a zoom keeps the current one (default 10). */
    CameraPosition applyTo(CameraPosition current) {
        float z = zoom != null ? zoom : (current != null ? current.zoom : 10f);
        return new CameraPosition(target, z);
    }

    static CameraUpdate toBounds(LatLngBounds bounds) {
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        // The current zoom is kept, not fitted to the bounds as the SDK does.
        return new CameraUpdate(centre, null);
    }
}
