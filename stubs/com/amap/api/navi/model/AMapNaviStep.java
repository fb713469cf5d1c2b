// Stand-in for AMap's AMapNaviStep (com.amap.api:navi-3dmap), whose navigation engine is native: one straight leg of a planned route.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final int length;

    public AMapNaviStep(List<NaviLatLng> coords, int length) {
        this.coords = coords;
        this.length = length;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }

    /** The turn at the step's end: 0 = none (straight on); a straight leg has no turn. */
    public int getIconType() {
        // A fixed value here; AMap reports each step's actual turn icon type.
        return 0;
    }

    /** Road data comes from the map server, which is not rebuilt: no named links. */
    public List<AMapNaviLink> getLinks() {
        return new ArrayList<>();
    }
}
