// Stand-in for AMap's AMapNaviPath (com.amap.api:navi-3dmap), whose navigation engine is native: a planned route, straight legs through the given points.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<AMapNaviStep> steps, int allLength, int allTime) {
        this.steps = steps;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    public NaviLatLng getStartPoint() {
        return steps.get(0).getCoords().get(0);
    }

    public NaviLatLng getEndPoint() {
        List<NaviLatLng> last = steps.get(steps.size() - 1).getCoords();
        return last.get(last.size() - 1);
    }
}
