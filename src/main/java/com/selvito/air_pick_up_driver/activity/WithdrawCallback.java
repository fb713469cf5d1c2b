/*
 * Handles the reply to a contract-termination request sent from WithdrawActivity. When the result
 * is Boolean.TRUE it posts a BalanceRefreshEvent2, opens MyBalanceActivity and finishes the
 * withdraw screen. Otherwise it shows the server's reason, or a default text.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.event.BalanceRefreshEvent2;
import com.selvito.air_pick_up_driver.wallet.ContractingUnSignResult2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

class WithdrawCallback extends SessionHttpCallback<ContractingUnSignResult2> {
    final WithdrawActivity withdrawActivity;

    WithdrawCallback(WithdrawActivity withdrawActivity, Context context, PullToRefreshView withdrawPullToRefreshView, Dialog dialog, boolean flag) {
        super(context, withdrawPullToRefreshView, dialog, flag);
        this.withdrawActivity = withdrawActivity;
    }

    @Override
    protected void onSuccess(ApiResponse2<ContractingUnSignResult2> response) {
        // The loading dialog is dismissed before branching, so it closes for both outcomes.
        this.withdrawActivity.dissmissLoadingDialog();
        // The response must carry non-null data here. Only a result equal to Boolean.TRUE takes
        // the success path; null or false fall through to the failure message.
        if (Boolean.TRUE.equals(response.getData().getResult())) {
            UiHelper.showMessage(this.withdrawActivity, "解约成功", true);
            // Both flags of the event are true, asking for a menu refresh and a balance refresh.
            org.greenrobot.eventbus.c_2.c().j(new BalanceRefreshEvent2(true, true));
            this.withdrawActivity.startActivity(new Intent(this.withdrawActivity, MyBalanceActivity.class));
            // finish() runs after the balance screen is started, and the return skips the failure
            // message below.
            this.withdrawActivity.finish();
            return;
        }
        String reason = response.getData().getReason();
        // A null reason falls back to a fixed failure text, so showMessage always gets a string.
        if (reason == null) {
            reason = "解约失败";
        }
        UiHelper.showMessage(this.withdrawActivity, reason, false);
    }
}
