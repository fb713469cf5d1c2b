/*
 * Holds a static helper that returns the display's current width in pixels from the resources'
 * metrics.
 */
package com.pelvofen.netcar.view.datePickDialog;

import android.content.Context;

/**
 * 日期选择器用到的工具方法
 */
public class DateUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
