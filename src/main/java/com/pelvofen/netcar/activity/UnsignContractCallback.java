/*
 * Handles the contract-unsign reply for WithdrawActivity. It first dismisses the activity's
 * loading dialog. On a TRUE result it shows a toast, posts a BalanceRefreshEvent on the default
 * EventBus, opens MyBalanceActivity and finishes the withdraw screen. Otherwise it shows the
 * server's reason or a default failure text.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.BalanceRefreshEvent;
import com.pelvofen.netcar.resp.withdraw.ContractingUnSignResult;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;

class UnsignContractCallback extends EntityHttpCallback<ContractingUnSignResult> {

    final WithdrawActivity activity;

    UnsignContractCallback(WithdrawActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog, boolean showToast) {
        super(context, pullToRefreshView, progressDialog, showToast);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<ContractingUnSignResult> response) {
        // Dismissed before the branch, so the dialog closes on both outcomes.
        activity.dissmissLoadingDialog();

        // A null result counts as failure.
        if (Boolean.TRUE.equals(response.getData().getResult())) {
            UiHelper.showToast(activity, "解约成功", true);

            // 刷新余额
            EventBus.getDefault().post(new BalanceRefreshEvent(true, true));

            // 我的余额
            Intent intent = new Intent(activity, MyBalanceActivity.class);
            // The balance screen is started before finish, so the user lands on it rather than on
            // the screen below.
            activity.startActivity(intent);
            activity.finish();

        } else {
            String message = response.getData().getReason();
            // A null reason falls back to the generic failure text.
            UiHelper.showToast(activity, message == null ? "解约失败" : message, false);
        }
    }

}
