/*
 * Binds the six view fields of SelectAddressTimeActivity to views found by id under the root
 * passed to the constructor, which the activity supplies as its inflated content view. unbind sets
 * the same six fields back to null.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class SelectAddressTimeActivity_ViewBinding implements Unbinder {
  private SelectAddressTimeActivity target;

  @UiThread
  public SelectAddressTimeActivity_ViewBinding(SelectAddressTimeActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to have the given class. The
    // quoted field name appears in the error raised when either check fails.
    target.ll_go_home_time = Utils.findRequiredViewAsType(source, R.id.ll_go_home_time, "field 'll_go_home_time'", LinearLayout.class);
    target.ll_leave_home_time = Utils.findRequiredViewAsType(source, R.id.ll_leave_home_time, "field 'll_leave_home_time'", LinearLayout.class);
    target.tv_leave_home_time = Utils.findRequiredViewAsType(source, R.id.tv_leave_home_time, "field 'tv_leave_home_time'", TextView.class);
    target.tv_go_home_time = Utils.findRequiredViewAsType(source, R.id.tv_go_home_time, "field 'tv_go_home_time'", TextView.class);
    target.rv_address = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rv_address'", RecyclerView.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressTimeActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_go_home_time = null;
    target.ll_leave_home_time = null;
    target.tv_leave_home_time = null;
    target.tv_go_home_time = null;
    target.rv_address = null;
    target.et_address = null;
  }
}
