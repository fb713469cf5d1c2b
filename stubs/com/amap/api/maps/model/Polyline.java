// Stand-in for AMap's Polyline (com.amap.api:navi-3dmap), whose map engine is native: a line the map holds until remove().
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> onMap;

    /** Made by AMap.addPolyline; onMap is the map's own polyline list. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }
}
