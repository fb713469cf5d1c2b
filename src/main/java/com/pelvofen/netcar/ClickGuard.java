/*
 * Debounces user actions with one static timestamp shared by every caller. A call less than 1000
 * ms after the last accepted call counts as a fast click.
 */
package com.pelvofen.netcar;

import android.os.SystemClock;

/**
 * 防抖动工具类
 */

public class ClickGuard {

    private static long lastClickTime;

    /**
     * 此方法用于判断用户是否在短时间内频繁操作
     *
     * @return 距上次有效点击不足1秒时返回 true
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // SystemClock.elapsedRealtime only counts upward and ignores wall-clock changes, so
        // setting the device time cannot open or close the one-second window.
        if (time - lastClickTime < 1000) {
            return true;
        }
        // Only accepted calls move the timestamp, so a run of rejected taps never extends the
        // window.
        lastClickTime = time;
        return false;
    }
}
