/*
 * Fills the two image fields of RealNameAuthenticationActivity with the views found in the source
 * view under their ids, and unbind sets both fields back to null.
 */
package com.pelvofen.netcar.activity;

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
  public RealNameAuthenticationActivity_ViewBinding(RealNameAuthenticationActivity target, View source) {
    this.target = target;

    target.iv_positive = Utils.findRequiredViewAsType(source, R.id.iv_positive, "field 'iv_positive'", ImageView.class);
    target.iv_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_reverse_side, "field 'iv_reverse_side'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameAuthenticationActivity target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_positive = null;
    target.iv_reverse_side = null;
  }
}
