// Stand-in for AMap's MapsInitializer (com.amap.api:navi-3dmap): the SDK's map engine is native and cannot load on a JVM; privacy flags do nothing here.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}
}
