/*
 * Handles the reply to a driver-assignment request. On success it shows a toast naming the driver
 * selected in the adapter and closes the picker dialog. The context, refresh view and dialog given
 * to the constructor go to the base callback, and the picker dialog to close is held separately.
 */
package com.pelvofen.netcar.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

class AssignDriverCallback extends EntityHttpCallback<Boolean> {

    final AssignDriverClickListener parent;
    final SelectDriverAdapter adapter;
    final AlertDialog dialog;

    AssignDriverCallback(AssignDriverClickListener parent, Context context, PullToRefreshView pullToRefreshView, Dialog dialog,
                         SelectDriverAdapter adapter, AlertDialog dialog2) {
        super(context, pullToRefreshView, dialog);
        this.parent = parent;
        this.adapter = adapter;
        this.dialog = dialog2;
    }

    @Override
    protected void onSuccess(BaseEntityV1<Boolean> body) {
        // The name comes from the adapter's selection when the reply arrives, not from when the
        // request was sent.
        UiHelper.showToast(parent.context, "指派成功，等待[" + adapter.selectedUnit.getName() + "]确认！", true);
        dialog.dismiss();
    }
}
