/*
 * Binds nine views of the vehicle photo screen into a VehicleConditionUploadActivity by id: four
 * previews, four capture buttons and the submit button. unbind clears them again. The activity's
 * onCreate reaches this through ButterKnife.bind before it sets labels or click listeners, since
 * those steps read these fields.
 */
package com.pelvofen.netcar.activity;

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
    this.target = target;

    // A missing id or a view of another class throws at once with the field name in the message,
    // instead of leaving a null for later code to trip over.
    target.ivFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.iv_front_left_45, "field 'ivFrontLeft45'", ImageView.class);
    target.ivFrontRight45 = Utils.findRequiredViewAsType(source, R.id.iv_front_right_45, "field 'ivFrontRight45'", ImageView.class);
    target.ivBackSeat = Utils.findRequiredViewAsType(source, R.id.iv_back_seat, "field 'ivBackSeat'", ImageView.class);
    target.ivFrontSeat = Utils.findRequiredViewAsType(source, R.id.iv_front_seat, "field 'ivFrontSeat'", ImageView.class);
    target.btnFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.btn_front_left_45, "field 'btnFrontLeft45'", Button.class);
    target.btnFrontRight45 = Utils.findRequiredViewAsType(source, R.id.btn_front_right_45, "field 'btnFrontRight45'", Button.class);
    target.btnBackSeat = Utils.findRequiredViewAsType(source, R.id.btn_back_seat, "field 'btnBackSeat'", Button.class);
    target.btnFrontSeat = Utils.findRequiredViewAsType(source, R.id.btn_front_seat, "field 'btnFrontSeat'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleConditionUploadActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws and the field clearing
    // below runs only once.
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
