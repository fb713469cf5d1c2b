package com.pelvofen.netcar.activity;

import c.b_2;
import c.d_2;
import c.l;

/**
 * Both callbacks are empty, so neither a response nor a failure changes anything.
 */
class DriverNoCertCallback implements d_2 {

    final DriverNoCertificationActivity activity;

    DriverNoCertCallback(DriverNoCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(b_2 call, Throwable t) {
    }

    @Override
    public void onResponse(b_2 call, l response) {
    }
}
