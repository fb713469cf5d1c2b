/*
 * Handles the reply to the driver-assignment request sent from the driver selection dialog. Its
 * onSuccess hook shows a message naming the driver selected in the adapter and then dismisses that
 * dialog. The owning listener supplies the context for the message.
 */
package com.selvito.air_pick_up_driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

class AssignDriverCallback extends SessionHttpCallback<Boolean> {
    final DriverAssignClickListener owner;
    final SelectDriverAdapter adapter;
    final AlertDialog dialog3;
    AssignDriverCallback(DriverAssignClickListener owner, Context context, PullToRefreshView toRefreshView, Dialog progress, SelectDriverAdapter adapter, AlertDialog dialog3) {
        super(context, toRefreshView, progress);
        this.owner = owner;
        this.adapter = adapter;
        this.dialog3 = dialog3;
    }

    @Override
    protected void onSuccess(ApiResponse2<Boolean> response) {
        // selectedDriver is read when the reply arrives, so the name shown is whichever row is
        // selected at that moment.
        UiHelper.showMessage(owner.context, "指派成功，等待[" + adapter.selectedDriver.getName() + "]确认！", true);
        dialog3.dismiss();
    }
}
