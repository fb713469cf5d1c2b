/*
 * Keeps one lazily created, shared tracker that remembers the last activity handed to setActivity.
 */
package com.pelvofen.netcar.service;

import android.app.Activity;
import android.content.Context;

public class ActivityTracker {

    private static ActivityTracker instance;
    private Activity activity;

    public ActivityTracker(Context context) {

    }

    /**
     * Only the first call creates the instance, so later calls ignore their context; the
     * constructor does not keep the context either.
     */
    public static ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
