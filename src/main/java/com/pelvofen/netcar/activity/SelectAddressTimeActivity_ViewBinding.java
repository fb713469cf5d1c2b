/*
 * Looks up the six views of SelectAddressTimeActivity by id in a given root view, assigns them to
 * its fields, and clears them again on unbind. findRequiredViewAsType fails when a view is missing
 * or has another type, so the layout must contain each id with the matching view class.
 */
package com.pelvofen.netcar.activity;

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
  private SelectAddressTimeActivity activity;

  /**
   * Runs on the UI thread; source is the root passed to ButterKnife.bind, which here is the
   * inflated titleBar.
   */
  @UiThread
  public SelectAddressTimeActivity_ViewBinding(SelectAddressTimeActivity activity, View source) {
    this.activity = activity;
    activity.ll_go_home_time = Utils.findRequiredViewAsType(source, R.id.ll_go_home_time, "field 'll_go_home_time'", LinearLayout.class);
    activity.ll_leave_home_time = Utils.findRequiredViewAsType(source, R.id.ll_leave_home_time, "field 'll_leave_home_time'", LinearLayout.class);
    activity.tv_leave_home_time = Utils.findRequiredViewAsType(source, R.id.tv_leave_home_time, "field 'tv_leave_home_time'", TextView.class);
    activity.tv_go_home_time = Utils.findRequiredViewAsType(source, R.id.tv_go_home_time, "field 'tv_go_home_time'", TextView.class);
    activity.rv_address = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rv_address'", RecyclerView.class);
    activity.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressTimeActivity activity = this.activity;
    // A second unbind throws, since the first call nulls the activity reference.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.ll_go_home_time = null;
    activity.ll_leave_home_time = null;
    activity.tv_leave_home_time = null;
    activity.tv_go_home_time = null;
    activity.rv_address = null;
    activity.et_address = null;
  }
}
