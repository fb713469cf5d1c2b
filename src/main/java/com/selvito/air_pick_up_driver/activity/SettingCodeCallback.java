/*
 * After the settings-page SMS request succeeds, shows a confirmation through UiHelper and starts
 * the activity's countdown on the supplied button.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.ForgetPwdSms2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

/**
 * 设置页验证码获取回调 (SettingCodeCallback)
 *
 * 发送成功后提示“验证码已发送”，并根据 expireIn 启动按钮倒计时。
 */
class SettingCodeCallback extends SessionHttpCallback<ForgetPwdSms2> {
    final SettingActivity activity;
    final Button button;

    SettingCodeCallback(SettingActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog, Button button) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
        this.button = button;
    }

    @Override
    protected void onSuccess(ApiResponse2<ForgetPwdSms2> res) {
        UiHelper.showMessage(activity, "验证码已发送", true);
        // The duration comes from the expireIn field of the ForgetPwdSms2 payload, not from an
        // expire time as in the balance and transfer callbacks.
        activity.startCountdown(button, res.getData().getExpireIn());
    }
}
