/*
 * Callback bound to a DriverNoCertificationActivity whose failure and response handlers both
 * return without taking any action.
 */
package com.selvito.air_pick_up_driver.activity;

import net.Call;
import net.Callback;
import net.Response;

class DriverNoCertCallback implements Callback {
    final DriverNoCertificationActivity activity;

    DriverNoCertCallback(DriverNoCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }

    @Override
    public void onResponse(Call call, Response response) {

    }


}
