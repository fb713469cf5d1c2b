/*
 * Colours an activity's status bar from a colour resource. It sets the window flags first, then
 * applies the resolved colour; setColor is an alias.
 */
package com.pelvofen.netcar.utility;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色工具
 */
public class StatusBarUtils {

    /**
     * Callers pass a colour resource id (e.g. R.color.white), so it is resolved before use.
     */
    public static void setColor(Activity activity, int colorResId) {
        setStatusBarColor(activity, colorResId);
    }

    /**
     * 设置状态栏颜色（颜色资源id）
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // The bar colour only shows when the window draws the system bar backgrounds and the
        // status bar is not translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // getColor turns the resource id into an ARGB value. Passing a raw colour int instead of a
        // resource id throws Resources.NotFoundException.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }
}
