/*
 * Provides one shared route-click listener for the navigation SDK's route results, and the private
 * constructor leaves INSTANCE as the only instance.
 */
package com.selvito.air_pick_up_driver.fragment;

import com.baidu.navisdk.adapter.IBNRouteResultManager;

public final class RouteResultClickListener implements IBNRouteResultManager.IRouteClickedListener{
    public static final RouteResultClickListener INSTANCE = new RouteResultClickListener();

    private RouteResultClickListener() {
    }


}
