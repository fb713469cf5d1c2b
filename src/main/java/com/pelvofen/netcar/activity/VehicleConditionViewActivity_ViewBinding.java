/*
 * Links the five views of VehicleConditionViewActivity's layout to its annotated fields, and
 * clears them again. The constructor looks up each id in source and stores the typed view on the
 * target. unbind nulls those fields and forgets the target, so each binding instance can be
 * unbound only once.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class VehicleConditionViewActivity_ViewBinding implements Unbinder {
  private VehicleConditionViewActivity activity;

  @UiThread
  public VehicleConditionViewActivity_ViewBinding(VehicleConditionViewActivity target,
      View source) {
    this.activity = target;

    // ButterKnife's findRequiredViewAsType fails with an exception naming the field if the id is
    // absent or the view has a different type.
    target.ivFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.iv_front_left_45, "field 'ivFrontLeft45'", ImageView.class);
    target.ivFrontRight45 = Utils.findRequiredViewAsType(source, R.id.iv_front_right_45, "field 'ivFrontRight45'", ImageView.class);
    target.ivBackSeat = Utils.findRequiredViewAsType(source, R.id.iv_back_seat, "field 'ivBackSeat'", ImageView.class);
    target.ivFrontSeat = Utils.findRequiredViewAsType(source, R.id.iv_front_seat, "field 'ivFrontSeat'", ImageView.class);
    target.tvUploadTime = Utils.findRequiredViewAsType(source, R.id.tv_upload_time, "field 'tvUploadTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleConditionViewActivity target = this.activity;
    // A second unbind finds activity already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.ivFrontLeft45 = null;
    target.ivFrontRight45 = null;
    target.ivBackSeat = null;
    target.ivFrontSeat = null;
    target.tvUploadTime = null;
  }
}
