/*
 * Checks the result of the stored-token validation at launch and sends the user to the main or the
 * login screen.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;

class LaunchTokenCallback extends EntityHttpCallback<Boolean> {
    final Launch_Activity activity;


    LaunchTokenCallback(Launch_Activity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        // Null and false data both count as invalid, and the saved X-Access-Token is overwritten
        // with an empty string before going to login.
        if (Boolean.TRUE.equals(response.getData())) {
            activity.gotoMain();
        } else {
            SpUtils.putString("X-Access-Token", "");
            activity.gotoLogin();
        }
    }
}
