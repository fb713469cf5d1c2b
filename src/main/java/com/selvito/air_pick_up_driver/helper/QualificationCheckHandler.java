/*
 * Handles the response to the grab-qualification request sent after the confirm popup in
 * OrderGrabHelper.confirmGrab. A business error is logged and then left to the base callback's
 * handling. A successful response goes on to helper.grabOrder only when its data is true; false or
 * null data is just logged and the grab stops there.
 */
package com.selvito.air_pick_up_driver.helper;

import android.content.Context;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;

class QualificationCheckHandler extends SessionHttpCallback<Boolean> {
    final OrderGrabHelper helper;
    final String orderNum;
    final String remark;



    QualificationCheckHandler(OrderGrabHelper helper, Context context, String orderNum, String remark) {
        super(context);
        this.helper = helper;
        this.orderNum = orderNum;
        this.remark = remark;
    }

    @Override
    protected void onBusinessError(ApiResponse2<Boolean> response) {
        Logger.log("OrderUnitHandler", "检查抢单资格失败 - message: " + (response != null ? response.getMessage() : "null"));
        super.onBusinessError(response);
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> response) {
        Logger.log("OrderUnitHandler", "检查抢单资格结果: " + response.getData());

        // Boolean.TRUE.equals treats null data as a refusal instead of failing on unboxing.
        if (Boolean.TRUE.equals(response.getData())) {
            Logger.log("OrderUnitHandler", "抢单资格检查通过，开始抢单");
            helper.grabOrder(orderNum, remark);
        } else {
            Logger.log("OrderUnitHandler", "抢单资格检查失败");
        }
    }
}
