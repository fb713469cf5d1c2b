/*
 * Handles the launch-time session check. Boolean TRUE data opens the main screen. FALSE or null
 * data clears the stored access token and opens the login screen.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;

class LaunchCheckCallback extends SessionHttpCallback<Boolean> {
    final Launch_Activity activity;

    LaunchCheckCallback(Launch_Activity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> response) {
        if (Boolean.TRUE.equals(response.getData())) {
            activity.goToMain();
        } else {
            // Written before goToLogin, so the stored token is already empty when the login screen
            // starts.
            PrefsUtils.putString("X-Access-Token", "");
            activity.goToLogin();
        }
    }
}
