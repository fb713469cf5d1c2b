/*
 * Looks up the four views HaveAddressActivity binds by id in the given source view and assigns
 * them to its fields, and unbind sets them back to null. No click handlers are attached, so unbind
 * has no listeners to remove.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class HaveAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws IllegalStateException.
   */
  private HaveAddressActivity target;

  @UiThread
  public HaveAddressActivity_ViewBinding(HaveAddressActivity target, View source) {
    this.target = target;

    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_go_home_time = Utils.findRequiredViewAsType(source, R.id.tv_go_home_time, "field 'tv_go_home_time'", TextView.class);
    target.tv_leave_home_time = Utils.findRequiredViewAsType(source, R.id.tv_leave_home_time, "field 'tv_leave_home_time'", TextView.class);
    target.rl_modify_address = Utils.findRequiredViewAsType(source, R.id.rl_modify_address, "field 'rl_modify_address'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaveAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_address = null;
    target.tv_go_home_time = null;
    target.tv_leave_home_time = null;
    target.rl_modify_address = null;
  }
}
