/*
 * Treats a click as too fast when it comes under 1000 ms after the last accepted one; rejected
 * clicks do not move the shared timestamp.
 */
package com.selvito.air_pick_up_driver;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) return true;
        lastClickTime = now;
        return false;
    }
}
