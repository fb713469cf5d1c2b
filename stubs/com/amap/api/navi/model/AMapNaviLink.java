// Stand-in for AMap's AMapNaviLink (com.amap.api:navi-3dmap), whose navigation engine is native: a named road piece of a step.
package com.amap.api.navi.model;

public class AMapNaviLink {
    private final String roadName;

    public AMapNaviLink(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() {
        return roadName;
    }
}
