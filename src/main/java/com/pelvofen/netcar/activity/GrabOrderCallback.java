/*
 * Handles the server reply to grabbing an order from a notice popup. On success it can announce
 * the won order and ask other screens to refresh; on a failure code it closes the popup. Loading
 * view and dialog handling are left to the EntityHttpCallback base.
 */
package com.pelvofen.netcar.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PersonMessageUnit;
import com.yalantis.taurus.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;

class GrabOrderCallback extends EntityHttpCallback<Boolean> {
    /**
     * When false, a successful grab only closes the popup: no toast and no refresh event.
     */
    final boolean showOrderToast;
    final PersonMessageUnit message;
    final PopupWindow popup;

    GrabOrderCallback(NoticeActivity listener, Context context,
                      PullToRefreshView loadingView, Dialog loadingDialog, boolean showOrderToast,
                      PersonMessageUnit message, PopupWindow popup) {
        super(context, loadingView, loadingDialog);
        this.showOrderToast = showOrderToast;
        this.message = message;
        this.popup = popup;
    }

    @Override
    protected void codeFailRequired(BaseEntityV1<Boolean> response) {
        popup.dismiss();
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        Log.i("handlerTransfer", response.toString());
        if (showOrderToast) {
            ToastUtils.showShort(String.format("恭喜您获得一个%s订单",
                    message.getNotification().getOrderType().getDesc()));
            // The RefreshEvent.INDEX post sits inside the toast branch, so index subscribers
            // refresh only when the order is announced.
            EventBus.getDefault().post(RefreshEvent.INDEX);
        }
        popup.dismiss();
    }
}
