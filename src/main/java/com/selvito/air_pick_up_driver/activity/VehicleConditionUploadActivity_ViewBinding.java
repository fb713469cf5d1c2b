/*
 * Binds the four thumbnail ImageViews and the five Buttons of the vehicle-condition screen to the
 * activity's @BindView fields, looking each one up by id and type. Four buttons start captures and
 * one submits. unbind() later nulls the target reference and all nine fields, so the activity no
 * longer holds those views.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class VehicleConditionUploadActivity_ViewBinding implements Unbinder {
  private VehicleConditionUploadActivity target;

  @UiThread
  public VehicleConditionUploadActivity_ViewBinding(VehicleConditionUploadActivity target,
      View source) {
    // Keeping the target lets unbind() clear exactly the nine fields assigned below.
    this.target = target;

    // Each required lookup fails during binding when the id is missing from the layout or the view
    // has another type. That failure surfaces before the activity's click listeners are set.
    target.ivFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.ivFrontLeft45, "field 'ivFrontLeft45'", ImageView.class);
    target.ivFrontRight45 = Utils.findRequiredViewAsType(source, R.id.ivFrontRight45, "field 'ivFrontRight45'", ImageView.class);
    target.ivBackSeat = Utils.findRequiredViewAsType(source, R.id.ivBackSeat, "field 'ivBackSeat'", ImageView.class);
    target.ivFrontSeat = Utils.findRequiredViewAsType(source, R.id.ivFrontSeat, "field 'ivFrontSeat'", ImageView.class);
    // The button fields are bound to the tv_order_* and tv_payout_* ids exactly as written. A
    // layout change must keep these ids on Button views.
    target.btnFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'btnFrontLeft45'", Button.class);
    target.btnFrontRight45 = Utils.findRequiredViewAsType(source, R.id.tv_order_onCarTime, "field 'btnFrontRight45'", Button.class);
    target.btnBackSeat = Utils.findRequiredViewAsType(source, R.id.tv_order_applyTime, "field 'btnBackSeat'", Button.class);
    target.btnFrontSeat = Utils.findRequiredViewAsType(source, R.id.tv_order_onCarTime_layout, "field 'btnFrontSeat'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_payout_settlementTime_layout, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleConditionUploadActivity target = this.target;
    // A repeated unbind() throws here, because the line below already cleared the target on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFrontLeft45 = null;
    target.ivFrontRight45 = null;
    target.ivBackSeat = null;
    target.ivFrontSeat = null;
    target.btnFrontLeft45 = null;
    target.btnFrontRight45 = null;
    target.btnBackSeat = null;
    target.btnFrontSeat = null;
    target.btnSubmit = null;
  }
}
