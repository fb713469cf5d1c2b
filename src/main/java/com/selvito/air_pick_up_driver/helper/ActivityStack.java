package com.selvito.air_pick_up_driver.helper;

import android.app.Activity;

import java.util.HashSet;

/**
 * Activities are held in a static HashSet, so no order is kept and finishAll finishes them in no
 * fixed order. finishAll clears the set after finishing them.
 */
public class ActivityStack {
    private static HashSet<Activity> activities = new HashSet<>();
    private static ActivityStack instance;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity a) {
        try {
            activities.add(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAll() {
        try {
            for (Activity a : activities) {
                if (a != null)
                    a.finish();
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
