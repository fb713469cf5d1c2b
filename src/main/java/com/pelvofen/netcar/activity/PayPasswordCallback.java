/*
 * Reacts to a successful pay-password setup in the balance screen. It closes the password dialog,
 * confirms with a toast and moves on to the driver transfer screen for the selected wallet.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.yalantis.taurus.PullToRefreshView;

class PayPasswordCallback extends EntityHttpCallback<Boolean> {
    final AlertDialog dialog;
    final MyBalanceActivity activity;

    PayPasswordCallback(MyBalanceActivity activity, Context context, PullToRefreshView loadingView,
                        Dialog loadingDialog, AlertDialog dialog) {
        super(context, loadingView, loadingDialog);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        dialog.dismiss();
        ToastUtils.showShort("支付密码设置成功");
        // The selected index is saved before the transfer screen launches. The wallet provider is
        // read from the activity's selectedBalance at that moment.
        activity.saveSelectedIndex();
        TransferDriverActivity.launch(this.activity, activity.selectedBalance.getWalletProvider());
    }
}
