/*
 * Drops clicks that arrive less than 400 ms after the last accepted one, with the time kept per
 * listener instance. For example, clicks at 0, 300 and 450 ms run onThrottledClick at 0 and 450
 * only.
 */
package com.pelvofen.netcar.utility;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottleClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime >= 400) {
            lastClickTime = currentTimeMillis;
            onThrottledClick(v);
        }
    }

}
