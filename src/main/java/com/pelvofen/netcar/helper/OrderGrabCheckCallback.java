/*
 * Handles the reply to an order-grab eligibility check. A failure is logged and then handed to the
 * parent's failure handling, while a success whose data is exactly true makes the owning
 * GrabOrderHandler grab the order using the order number and tag captured at construction.
 */
package com.pelvofen.netcar.helper;

import android.content.Context;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.entity.BaseEntityV1;

class OrderGrabCheckCallback extends EntityHttpCallback<Boolean> {

    final String orderNo;
    final String orderTag;
    final GrabOrderHandler owner;

    OrderGrabCheckCallback(GrabOrderHandler owner, Context context, String orderNo, String orderTag) {
        super(context);
        this.owner = owner;
        this.orderNo = orderNo;
        this.orderTag = orderTag;
    }

    @Override
    protected void codeFailRequired(BaseEntityV1<Boolean> data) {
        LogUtil.log("OrderUnitHandler", "检查抢单资格失败 - message: " + (data != null ? data.getMessage() : "null"));
        super.codeFailRequired(data);
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> t) {
        LogUtil.log("OrderUnitHandler", "检查抢单资格结果: " + t.getData());
        // Boolean.TRUE.equals treats a null payload like false, so only an explicit true starts
        // the grab, and nothing is retried otherwise.
        if (Boolean.TRUE.equals(t.getData())) {
            LogUtil.log("OrderUnitHandler", "抢单资格检查通过，开始抢单");
            owner.grabOrder(orderNo, orderTag);
        } else {
            LogUtil.log("OrderUnitHandler", "抢单资格检查失败");
        }
    }
}
