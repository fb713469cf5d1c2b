/*
 * After the pay password is set, closes the password dialog, shows a toast and opens the transfer
 * screen with the selected wallet's transfer info.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.yalantis.taurus.PullToRefreshView;

class SetPayPasswordCallback extends SessionHttpCallback<Boolean> {
    final MyBalanceActivity activity;
    /**
     * Holds the dialog passed in as dialog1. It is dismissed first on success.
     */
    final AlertDialog dialog2;

    SetPayPasswordCallback(MyBalanceActivity activity, Context context, PullToRefreshView refreshView, Dialog loadingDialog, AlertDialog dialog1) {
        super(context, refreshView, loadingDialog);
        this.activity = activity;
        this.dialog2 = dialog1;
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> res) {
        dialog2.dismiss();
        ToastUtils.showShort("支付密码设置成功");
        // Runs before selectedWallet is read on the next line.
        activity.syncSelectedIndex();
        TransferDriverActivity.launch(activity, activity.selectedWallet.getTransferInfo());
    }
}
