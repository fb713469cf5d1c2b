/*
 * When the payout SMS request succeeds and the result's isOk is TRUE, moves focus to the code
 * input, makes the send button unclickable and counts down on it second by second from the
 * returned expire time. The countdown runs on a plain background thread that sleeps between ticks
 * and posts every label change back through runOnUiThread. At zero the button's label and
 * clickability are restored. A FALSE or null isOk does nothing.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.wallet.SendSmsResult2;
import com.yalantis.taurus.PullToRefreshView;

/**
 * 提现短信验证码获取回调 (PayoutCodeCallback)
 *
 * 发送成功后禁用获取按钮，并按返回的秒数在按钮上逐秒倒计时，结束后恢复按钮。
 */
class PayoutCodeCallback extends SessionHttpCallback<SendSmsResult2> {
    final PayoutOtherActivity activity;

    PayoutCodeCallback(PayoutOtherActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onSuccess(ApiResponse2<SendSmsResult2> res) {
        SendSmsResult2 result = res.getData();
        if (Boolean.TRUE.equals(result.getIsOk())) {
            ToastUtils.showShort("短信验证码已发送，请注意查收");
            activity.inputSmsCode.requestFocus();
            activity.btnGetCode.setClickable(false);
            // Stored on the activity. The thread reads it once when it starts, so a later change
            // does not affect a countdown that is already running.
            activity.statusCode = result.getExpireTime();
            new Thread(() -> {
                int temp = activity.statusCode;
                while (temp > 0) {
                    // Copied into a final local because the posted lambda needs an effectively
                    // final value. An expire time of 60 shows 60秒 down to 1秒.
                    int finalTime = temp;
                    activity.runOnUiThread(() -> activity.btnGetCode.setText(String.format("%d秒", finalTime)));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.log("withdrawActivity", "导计时失败");
                    }
                    temp--;
                }
                activity.runOnUiThread(() -> {
                    activity.btnGetCode.setText("获取验证码");
                    activity.btnGetCode.setClickable(true);
                });
            }).start();
        }
    }
}
