/*
 * Handles the reply to a transfer request raised from a notice popup. On success it logs the
 * response. When showOrderToast is set, it also congratulates the driver using the order type's
 * description from the notice item and posts PageKey.INDEX on the default EventBus. The popup is
 * dismissed after a success and after a business error alike.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.message.PersonMessageUnit2;
import com.yalantis.taurus.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;

/**
 * 转单处理回调 (TransferRequestCallback)
 *
 * 成功时按需提示获得的订单类型并发送 PageKey.INDEX 事件，随后关闭 PopupWindow；
 * 业务失败时同样关闭 PopupWindow。
 */
class TransferRequestCallback extends SessionHttpCallback<Boolean> {
    final boolean showOrderToast;
    /**
     * Read only when showOrderToast is true. In that case its notification and order type must be
     * set.
     */
    final PersonMessageUnit2 orderItem;
    final PopupWindow popupWindow;

    TransferRequestCallback(NoticeActivity.NoticeListener listener, Context context, PullToRefreshView refreshView, Dialog loadingDialog, boolean showOrderToast, PersonMessageUnit2 orderItem, PopupWindow popupWindow) {
        super(context, refreshView, loadingDialog);
        this.showOrderToast = showOrderToast;
        this.orderItem = orderItem;
        this.popupWindow = popupWindow;

    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> res) {
        Log.i("handlerTransfer", res.toString());
        if (showOrderToast) {
            ToastUtils.showShort(String.format("恭喜您获得一个%s订单", orderItem.getNotification().getOrderType().getDesc()));
            EventBus.getDefault().post(PageKey.INDEX);
        }
        // Dismissed whether or not the toast and event were sent.
        popupWindow.dismiss();
    }

    @Override
    protected void onBusinessError(ApiResponse2<Boolean> res) {
        popupWindow.dismiss();
    }
}
