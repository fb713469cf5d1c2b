/*
 * Binds the two ImageView fields of RealNameAuthenticationActivity to views found by id under the
 * given root, and unbind clears them again.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class RealNameAuthenticationActivity_ViewBinding implements Unbinder {
  private RealNameAuthenticationActivity target;

  @UiThread
  public RealNameAuthenticationActivity_ViewBinding(RealNameAuthenticationActivity target,
      View source) {
    this.target = target;

    target.iv_positive = Utils.findRequiredViewAsType(source, R.id.iv_positive, "field 'iv_positive'", ImageView.class);
    target.iv_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_reverse_side, "field 'iv_reverse_side'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameAuthenticationActivity target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_positive = null;
    target.iv_reverse_side = null;
  }
}
