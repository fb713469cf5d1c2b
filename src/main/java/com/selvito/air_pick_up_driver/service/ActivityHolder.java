/*
 * Lazily created process-wide holder that stores one Activity reference set through setActivity.
 */
package com.selvito.air_pick_up_driver.service;

import android.app.Activity;
import android.content.Context;

public class ActivityHolder {
    private Activity activity;
    private static ActivityHolder instance;

    public ActivityHolder(Context context) {

    }

    /**
     * The first call builds the instance from the application context; later calls return that
     * same instance whatever context they pass.
     */
    public static ActivityHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityHolder(context.getApplicationContext());
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
