/*
 * After the balance-page SMS request succeeds, shows a toast and passes the supplied button and
 * the returned expire time to MyBalanceActivity's countdown. The timing itself is left to the
 * activity.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.wallet.SendSmsResult2;
import com.yalantis.taurus.PullToRefreshView;

class SendCodeCallback extends SessionHttpCallback<SendSmsResult2> {
    final MyBalanceActivity activity;
    /**
     * Kept so the countdown runs on whichever button the caller supplied.
     */
    final Button button;

    SendCodeCallback(MyBalanceActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog, Button button) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
        this.button = button;
    }

    @Override
    protected void onSuccess(ApiResponse2<SendSmsResult2> res) {
        ToastUtils.showShort("验证码已发送");
        activity.startSmsCountdown(button, res.getData().getExpireTime());
    }
}
