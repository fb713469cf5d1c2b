/*
 * When an SMS code request from SettingActivity succeeds, shows a "code sent" toast and starts the
 * activity's countdown on the given button, using the expiry from the response; progress and
 * refresh views are handed to EntityHttpCallback.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ForgetPwdSms;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

class ForgetPwdSmsCallback extends EntityHttpCallback<ForgetPwdSms> {

    final SettingActivity activity;

    final Button button;

    ForgetPwdSmsCallback(SettingActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog, Button button) {
        super(context, pullToRefreshView, progressDialog);
        this.activity = activity;
        this.button = button;
    }

    @Override
    protected void onSuccess(BaseEntityV1<ForgetPwdSms> response) {
        UiHelper.showToast(activity, "验证码已发送", true);
        // expireIn is passed through unchanged; its unit is whatever
        // SettingActivity.startCountDown expects.
        activity.startCountDown(button, response.getData().getExpireIn());
    }
}
