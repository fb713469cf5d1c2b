// Stand-in for AMap's Marker (com.amap.api:navi-3dmap), whose map engine is native: a marker the map holds until remove().
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> onMap;

    /** Made by AMap.addMarker; onMap is the map's own marker list. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void remove() {
        onMap.remove(this);
    }
}
