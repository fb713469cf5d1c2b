/*
 * After a successful SMS send for PayoutOtherActivity, shows a toast, focuses the code input and
 * runs a per-second countdown on the activity's get-code button. The countdown runs on a
 * background thread that sleeps one second between ticks and posts every text change to the UI
 * thread. When it ends, the button text is reset and the button is made clickable again. Nothing
 * happens when isOk is not TRUE.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;
import com.yalantis.taurus.PullToRefreshView;

class PayoutOtherSmsCallback extends EntityHttpCallback<SendSmsResult> {

    final PayoutOtherActivity activity;

    PayoutOtherSmsCallback(PayoutOtherActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        super(context, pullToRefreshView, progressDialog);
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onSuccess(BaseEntityV1<SendSmsResult> response) {
        SendSmsResult result = response.getData();
        // Boolean.TRUE.equals treats a null isOk the same as false.
        if (Boolean.TRUE.equals(result.getIsOk())) {
            ToastUtils.showShort("短信验证码已发送，请注意查收");
            activity.inputSmsCode.requestFocus();
            activity.btnGetCode.setClickable(false);
            // The expiry is stored in the activity's selectedIndex and read back as the loop's
            // start. For example, 60 shows "60秒" down to "1秒", about 60 seconds in all.
            activity.selectedIndex = result.getExpireTime();
            new Thread(() -> {
                for (int i = activity.selectedIndex; i > 0; i--) {
                    final int value = i;
                    // value is a final copy because the lambda cannot capture the changing loop
                    // variable.
                    activity.runOnUiThread(() -> activity.btnGetCode.setText(String.format("%d秒", value)));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop goes on to the next second.
                        LogUtil.print("withdrawActivity", "导计时失败");
                    }
                }

                activity.runOnUiThread(() -> {
                    activity.btnGetCode.setText("获取验证码");
                    activity.btnGetCode.setClickable(true);
                });

            }).start();
        }
    }
}
