/*
 * Handles a tap on an order row bound by OrderGrabHelper by opening that order's detail screen. A
 * tap is ignored if it comes within one second of the previous one, or if LocationManager2 has no
 * current location. Otherwise the helper's isGrabFragment flag, read at tap time, chooses between
 * the grab-detail screen and the regular detail screen.
 */
package com.selvito.air_pick_up_driver.helper;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.selvito.air_pick_up_driver.activity.NewOrderDetailActivity;
import com.selvito.air_pick_up_driver.activity.QiangdanDetailsActivity;
import com.selvito.air_pick_up_driver.base_tools.ViewClickUtils;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.order.WaitOrderUnit2;

class OrderDetailClickListener implements View.OnClickListener {
    final OrderGrabHelper helper;
    final WaitOrderUnit2 order;
    final String orderNum;



    OrderDetailClickListener(OrderGrabHelper helper, WaitOrderUnit2 order, String orderNum) {
        this.helper = helper;
        this.order = order;
        this.orderNum = orderNum;
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v, 1000L)) {
            return; // 防抖，上次点击未超过 1 秒
        }
        LocationInfo location = LocationManager2.getInstance().getCurrentTask();
        if (location == null) {
            ToastUtils.showShort("未获取位置，请重新点击");
            return;
        }
        if (helper.isGrabFragment) {
            QiangdanDetailsActivity.launch(helper.activity, order.getOrderNo());
        } else {
            // Reached only when isGrabFragment is false, so the flag passed here is always true.
            NewOrderDetailActivity.launch(helper.activity, !helper.isGrabFragment, orderNum);
        }
    }
}
