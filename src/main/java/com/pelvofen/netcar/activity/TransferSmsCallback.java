/*
 * After a successful SMS send for TransferDriverActivity, disables the get-code button and counts
 * down on it with an Android CountDownTimer. When the timer finishes, it re-enables the button and
 * restores its text.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;
import com.yalantis.taurus.PullToRefreshView;

class TransferSmsCallback extends EntityHttpCallback<SendSmsResult> {

    final TransferDriverActivity activity;

    TransferSmsCallback(TransferDriverActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        super(context, pullToRefreshView, progressDialog);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<SendSmsResult> response) {
        ToastUtils.showShort("验证码已发送");
        activity.btnGetCode.setEnabled(false);
        // expireTime is treated as seconds and scaled to milliseconds, with a one-second interval.
        // For 60, the ticks show "60s", "59s" and so on, because millisUntilFinished / 1000
        // truncates.
        CountDownTimer countDownTimer = new CountDownTimer(response.getData().getExpireTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                activity.btnGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The button stays disabled for the whole countdown and is enabled again only
                // here.
                activity.btnGetCode.setEnabled(true);
                activity.btnGetCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }
}
