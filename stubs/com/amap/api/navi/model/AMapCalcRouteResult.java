// Stand-in for AMap's AMapCalcRouteResult (com.amap.api:navi-3dmap): the navigation engine is native; the app reads nothing from it.
package com.amap.api.navi.model;

public final class AMapCalcRouteResult {
}
