/*
 * Handles a transfer reply for TransferDriverActivity. On success it shows a toast and closes the
 * screen. On failure it shows the server message and closes the screen only when leftCount is
 * below 1; otherwise the screen stays open for another try.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.withdraw.TransferResult;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

class TransferResultCallback extends EntityHttpCallback<TransferResult> {

    final TransferDriverActivity activity;

    TransferResultCallback(TransferDriverActivity activity, Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        super(context, pullToRefreshView, progressDialog);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseEntityV1<TransferResult> response) {
        TransferResult result = response.getData();
        if (result.getIsOk()) {
            UiHelper.showToast(activity, "转账成功", true);
            activity.finish();
        } else {
            UiHelper.showToast(activity, result.getMsg(), false);
            // A leftCount of 1 keeps the screen open, while 0 or a negative count closes it.
            if (result.getLeftCount() < 1) {
                activity.finish();
            }
        }
    }
}
