/*
 * Wires CarOwnerAuthenticationActivity's seven annotated view fields to the inflated layout and
 * clears them again. The constructor looks up each id in the given source view and casts it to the
 * field's type. It fails with the quoted field name if a view is missing or has the wrong type.
 * unbind nulls the same fields so the activity no longer holds its views.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class CarOwnerAuthenticationActivity_ViewBinding implements Unbinder {
  private CarOwnerAuthenticationActivity target;

  @UiThread
  public CarOwnerAuthenticationActivity_ViewBinding(CarOwnerAuthenticationActivity target,
      View source) {
    this.target = target;

    // source must be the inflated root so these ids can be found, and each field set here must
    // also be nulled in unbind.
    target.iv_driver_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driver_license_positive, "field 'iv_driver_license_positive'", ImageView.class);
    target.iv_driver_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driver_license_reverse_side, "field 'iv_driver_license_reverse_side'", ImageView.class);
    target.iv_driving_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_positive, "field 'iv_driving_license_positive'", ImageView.class);
    target.iv_driving_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_reverse_side, "field 'iv_driving_license_reverse_side'", ImageView.class);
    target.iv_car_positive = Utils.findRequiredViewAsType(source, R.id.iv_car_positive, "field 'iv_car_positive'", ImageView.class);
    target.iv_car_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_car_reverse_side, "field 'iv_car_reverse_side'", ImageView.class);
    target.tv_call_phone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tv_call_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarOwnerAuthenticationActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_driver_license_positive = null;
    target.iv_driver_license_reverse_side = null;
    target.iv_driving_license_positive = null;
    target.iv_driving_license_reverse_side = null;
    target.iv_car_positive = null;
    target.iv_car_reverse_side = null;
    target.tv_call_phone = null;
  }
}
