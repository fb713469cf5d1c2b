/*
 * Handles the server's reply to a transfer-advice answer sent from OrderStatusPopup. On a business
 * error it dismisses the popup if it is still showing. On success it logs the response. Only when
 * showToast is set (OrderStatusPopup passes its isConfirm flag) does it toast the order's waypoint
 * description and pass EventBus the today-or-wait PageKey.
 */
package com.selvito.air_pick_up_driver.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.yalantis.taurus.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;

class TransferResultCallback extends SessionHttpCallback<Boolean> {
    final OrderStatusPopup outer;
    final boolean showToast;
    final boolean isToday;

    TransferResultCallback(OrderStatusPopup outer, Context context, PullToRefreshView toRefreshView, Dialog progress, boolean showToast, boolean today) {
        super(context, toRefreshView, progress);
        this.outer = outer;
        this.showToast = showToast;
        this.isToday = today;
    }

    @Override
    protected void onBusinessError(ApiResponse2<Boolean> response) {
        // The popup already dismisses itself after sending, so this check prevents dismissing it a
        // second time.
        if (outer.isShowing()) {
            outer.dismiss();
        }

    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> response) {
        Log.i("handlerTransfer", response.toString());
        if (showToast) {
            // The %s is filled with the waypoint description of the popup's order.
            ToastUtils.showShort(String.format("恭喜您获得一个%s订单", outer.order.getWayPoint().getDesc()));
            EventBus.getDefault().j(isToday ? PageKey.INDEX_TODAY : PageKey.INDEX_WAIT);
        }
    }
}
