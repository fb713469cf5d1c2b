/*
 * Assigns the four @BindView fields of NetCarAuthenticationActivity from views found by id under a
 * root view, and sets them back to null in unbind.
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

public class NetCarAuthenticationActivity_ViewBinding implements Unbinder {
  private NetCarAuthenticationActivity target;

  @UiThread
  public NetCarAuthenticationActivity_ViewBinding(NetCarAuthenticationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The quoted field name goes into that error message.
    target.iv_driver_cyzgz_positive = Utils.findRequiredViewAsType(source, R.id.iv_driver_cyzgz_positive, "field 'iv_driver_cyzgz_positive'", ImageView.class);
    target.iv_driving_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_positive, "field 'iv_driving_license_positive'", ImageView.class);
    target.iv_driving_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_reverse_side, "field 'iv_driving_license_reverse_side'", ImageView.class);
    target.tv_call_phone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tv_call_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetCarAuthenticationActivity target = this.target;
    // Calling unbind twice is an error. The target is cleared just below, so a second call throws
    // here instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_driver_cyzgz_positive = null;
    target.iv_driving_license_positive = null;
    target.iv_driving_license_reverse_side = null;
    target.tv_call_phone = null;
  }
}
