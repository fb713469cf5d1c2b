// Stand-in for AMap's NaviInfo (com.amap.api:navi-3dmap), whose navigation engine is native: guidance progress.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance;

    public NaviInfo(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    /** Metres left to the destination along the route. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }
}
