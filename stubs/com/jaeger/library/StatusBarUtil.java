// Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library), not served: dark status-bar icons on a light status bar.
package com.jaeger.library;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Sets the flag on any API level, where the library sets it only from Android M up.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
