/*
 * After the transfer SMS request succeeds, disables the send button and counts down on it with an
 * Android CountDownTimer built from the returned expire time. When the timer finishes, the button
 * is re-enabled and its label restored.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.wallet.SendSmsResult2;
import com.yalantis.taurus.PullToRefreshView;

/**
 * 转账验证码请求回调 (TransferCodeCallback)
 *
 * 发送成功后禁用获取按钮，并按返回的有效期用 CountDownTimer 倒计时，结束后恢复按钮。
 */
class TransferCodeCallback extends SessionHttpCallback<SendSmsResult2> {
    final TransferDriverActivity activity;

    TransferCodeCallback(TransferDriverActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ApiResponse2<SendSmsResult2> res) {
        ToastUtils.showShort("验证码已发送");
        activity.btnGetCode.setEnabled(false);
        // The expire time is treated as seconds and scaled to milliseconds, with one tick per
        // second. A value of 60 gives a 60000 ms timer.
        new CountDownTimer(res.getData().getExpireTime() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59800 ms remaining shows 59s.
                activity.btnGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                activity.btnGetCode.setEnabled(true);
                activity.btnGetCode.setText("获取验证码");
            }
        }.start();
    }
}
