// Stand-in for AMap's AMapLocationListener (com.amap.api:navi-3dmap): the SDK's location engine is native and cannot load on a JVM.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
