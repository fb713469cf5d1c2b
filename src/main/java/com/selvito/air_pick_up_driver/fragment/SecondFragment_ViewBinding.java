/*
 * Butter Knife binder that assigns SecondFragment's four view fields from a source view when
 * constructed and sets them to null again on unbind.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class SecondFragment_ViewBinding implements Unbinder {
  private SecondFragment target;

  @UiThread
  public SecondFragment_ViewBinding(SecondFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, so the inflated layout must contain all four
    // ids.
    target.fragmentContainer = Utils.findRequiredView(source, R.id.container, "field 'fragmentContainer'");
    target.chipRealTime = Utils.findRequiredViewAsType(source, R.id.withText, "field 'chipRealTime'", TextView.class);
    target.chipPickUp = Utils.findRequiredViewAsType(source, R.id.wheelLayout, "field 'chipPickUp'", TextView.class);
    target.chipDropOff = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'chipDropOff'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the binder keeps no reference to the fragment
    // afterwards.
    this.target = null;

    target.fragmentContainer = null;
    target.chipRealTime = null;
    target.chipPickUp = null;
    target.chipDropOff = null;
  }
}
