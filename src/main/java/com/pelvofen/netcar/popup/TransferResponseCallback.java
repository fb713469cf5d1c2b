/*
 * Handles the server reply to a transfer answer sent from PushMessagePopup. A failed result code
 * dismisses the popup if it is still showing. A success is logged. For an accepted transfer it
 * also shows a toast with the order type from the popup's notification and posts the today or
 * waiting refresh event chosen by isToday.
 */
package com.pelvofen.netcar.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.yalantis.taurus.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;

class TransferResponseCallback extends EntityHttpCallback<Boolean>{

    final PushMessagePopup popup;
    final boolean showSuccessToast;
    final boolean isToday;

    TransferResponseCallback(PushMessagePopup popup, Context context, PullToRefreshView refreshView, Dialog dialog, boolean showSuccessToast, boolean isToday) {
        super(context, refreshView, dialog);
        this.popup=popup;
        this.showSuccessToast=showSuccessToast;
        this.isToday=isToday;
    }

    @Override
    protected void codeFailRequired(BaseEntityV1<Boolean> response) {
        if(popup.isShowing()){
            popup.dismiss();
        }
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> response) {
        Log.i("handlerTransfer",response.toString());

        // showSuccessToast carries the accept flag from the popup, so a rejection gets only the
        // log line.
        if(showSuccessToast){
            ToastUtils.showShort(String.format("恭喜您获得一个%s订单",popup.notification.getOrderType().getDesc()));

            if(isToday){
                EventBus.getDefault().post(RefreshEvent.INDEX_TODAY);
            }else{
                EventBus.getDefault().post(RefreshEvent.INDEX_WAIT);
            }

        }
    }
}
