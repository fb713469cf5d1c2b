/*
 * Fills the activity's four annotated view fields by looking up each id under the given root view
 * and casting it to the field's type. unbind nulls them again.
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

public class NetCarAuthenticationActivity_ViewBinding implements Unbinder {
  private NetCarAuthenticationActivity target;

  @UiThread
  public NetCarAuthenticationActivity_ViewBinding(NetCarAuthenticationActivity target,
      View source) {
    this.target = target;

    // The description string appears in the exception thrown when the id is missing or the view
    // has another type.
    target.iv_driver_cyzgz_positive = Utils.findRequiredViewAsType(source, R.id.iv_driver_cyzgz_positive, "field 'iv_driver_cyzgz_positive'", ImageView.class);
    target.iv_driving_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_positive, "field 'iv_driving_license_positive'", ImageView.class);
    target.iv_driving_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_reverse_side, "field 'iv_driving_license_reverse_side'", ImageView.class);
    target.tv_call_phone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tv_call_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetCarAuthenticationActivity target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_driver_cyzgz_positive = null;
    target.iv_driving_license_positive = null;
    target.iv_driving_license_reverse_side = null;
    target.tv_call_phone = null;
  }
}
