/*
 * Opens the detail screen for a tapped waiting order. A click is first debounced for 1000 ms, then
 * a position is taken from GlobalLocationManager or, failing that, from coordinates kept by the
 * owning GrabOrderHandler. With a position in hand, the owner's isGrabFragment flag picks which
 * detail activity to launch with that location.
 */
package com.pelvofen.netcar.helper;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.activity.QiangdanDetailsActivity;
import com.pelvofen.netcar.base_tools.ClickUtils;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.order.WaitOrderUnit;

class WaitOrderClickListener implements View.OnClickListener {

    final WaitOrderUnit unit;
    final String source;
    final GrabOrderHandler owner;

    WaitOrderClickListener(GrabOrderHandler owner, WaitOrderUnit unit, String source) {
        this.owner = owner;
        this.unit = unit;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils reports as a repeat within 1000 ms is dropped.
        if (ClickUtils.isFastDoubleClick(v, 1000L)) {
            return;
        }
        PositionVo position = GlobalLocationManager.getInstance().getPosition();
        // 若全局定位尚未就绪，使用 owner 中保存的坐标兜底
        if (position == null && (owner.latitude != 0 || owner.longitude != 0)) {
            position = new PositionVo();
            position.setLatitude(owner.latitude);
            position.setLongitude(owner.longitude);
        }
        // Still null only when global location is missing and both owner coordinates are exactly
        // 0, which counts as unset; the user is asked to tap again.
        if (position == null) {
            ToastUtils.showShort("未获取位置，请重新点击");
            return;
        }
        if (owner.isGrabFragment) {
            // The grab screen receives the unit's order number, whereas the other screen receives
            // source instead.
            QiangdanDetailsActivity.launch(owner.activity, unit.getOrderNo(), position.getLatitude(), position.getLongitude());
        } else {
            // This branch runs only when isGrabFragment is false, so it passes true, along with
            // source, which the list hands in as the order number.
            NewOrderDetailActivity.launch(owner.activity, Boolean.valueOf(!owner.isGrabFragment), source, position.getLatitude(), position.getLongitude());
        }
    }
}
