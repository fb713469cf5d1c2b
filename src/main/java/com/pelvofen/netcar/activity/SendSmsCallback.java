/*
 * After the server accepts a request for an SMS verification code, confirms with a toast and
 * starts the activity's countdown on the button that asked for the code.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;
import com.yalantis.taurus.PullToRefreshView;

class SendSmsCallback extends EntityHttpCallback<SendSmsResult> {
    final Button button;
    final MyBalanceActivity activity;

    SendSmsCallback(MyBalanceActivity activity, Context context, PullToRefreshView loadingView, Dialog loadingDialog,
                    Button button) {
        super(context, loadingView, loadingDialog);
        this.button = button;
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<SendSmsResult> response) {
        ToastUtils.showShort("验证码已发送");
        SendSmsResult data = response.getData();
        // getData() must be non-null on success, because getExpireTime() is called on it directly
        // to set the countdown length.
        activity.startSmsCountdown(button, data.getExpireTime());
    }
}
