/*
 * Retrofit callback that keeps a reference to the driver certification activity. Its onFailure and
 * onResponse bodies are empty, so the call's result is dropped.
 */
package com.pelvofen.netcar.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
