// Stand-in for AMap's AMapNaviTrafficFacilityInfo (com.amap.api:navi-3dmap): the navigation engine that fills it is native; the app only receives it in listener methods it leaves empty, so it has no members.
package com.amap.api.navi.model;

public final class AMapNaviTrafficFacilityInfo {
    private AMapNaviTrafficFacilityInfo() {}
}
