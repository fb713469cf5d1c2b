// Stand-in for AMap's navigation view (com.amap.api:navi-3dmap): its renderer is native and cannot load on a JVM; a plain FrameLayout that reports itself loaded after onCreate.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        super(context);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** The view is ready once created: onNaviViewLoaded follows on the main looper. */
    public void onCreate(Bundle savedInstanceState) {
        post(() -> {
            if (listener != null) listener.onNaviViewLoaded();
        });
    }

    /**
     * Empty here, as is onPause; AMap's view resumes and pauses its map rendering in them.
     */
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {
        listener = null;
    }
}
