/*
 * Handles the result of a transfer submission. Success shows a message and closes the screen.
 * Failure shows the server's message and closes the screen only when no attempts remain.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.wallet.TransferResult2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

/**
 * 转账结果回调 (TransferResultCallback)
 *
 * 转账成功时提示并关闭页面；失败时提示原因，剩余次数不足 1 次时关闭页面。
 */
class TransferResultCallback extends SessionHttpCallback<TransferResult2> {
    final TransferDriverActivity activity;

    TransferResultCallback(TransferDriverActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ApiResponse2<TransferResult2> res) {
        TransferResult2 result = res.getData();
        if (result.getIsOk()) {
            UiHelper.showMessage(activity, "转账成功", true);
        } else {
            UiHelper.showMessage(activity, result.getMsg(), false);
            // With leftCount 2 the screen stays open for another try. With 0 the code falls
            // through to finish.
            if (result.getLeftCount() >= 1) return;
        }
        activity.finish();
    }
}
