/*
 * Assigns the thirteen annotated fields of MyDataActivity from views found by id under a source
 * view, and sets them back to null in unbind. It adds no click listeners, since the activity
 * registers itself on the rows, so unbind only resets fields. A second unbind throws because
 * target is cleared first. Each lookup throws if its id is missing or the view is not the stated
 * type, including CircleImageView for the head image.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CircleImageView;
import com.pelvofen.netcar.R;

public class MyDataActivity_ViewBinding implements Unbinder {
  private MyDataActivity target;

  @UiThread
  public MyDataActivity_ViewBinding(MyDataActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised for a missing or mistyped view; it
    // plays no part in the lookup itself.
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.rl_phone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
    target.rl_city = Utils.findRequiredViewAsType(source, R.id.rl_city, "field 'rl_city'", RelativeLayout.class);
    target.rl_company = Utils.findRequiredViewAsType(source, R.id.rl_company, "field 'rl_company'", RelativeLayout.class);
    target.rl_authentication = Utils.findRequiredViewAsType(source, R.id.rl_authentication, "field 'rl_authentication'", RelativeLayout.class);
    target.rl_head_portrait = Utils.findRequiredViewAsType(source, R.id.rl_head_portrait, "field 'rl_head_portrait'", RelativeLayout.class);
    target.rl_wyc_auth = Utils.findRequiredViewAsType(source, R.id.rl_wyc_auth, "field 'rl_wyc_auth'", RelativeLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_driver_name = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tv_driver_name'", TextView.class);
    target.tv_driver_phone = Utils.findRequiredViewAsType(source, R.id.tv_driver_phone, "field 'tv_driver_phone'", TextView.class);
    target.driver_city = Utils.findRequiredViewAsType(source, R.id.driver_city, "field 'driver_city'", TextView.class);
    target.tv_driver_company = Utils.findRequiredViewAsType(source, R.id.tv_driver_company, "field 'tv_driver_company'", TextView.class);
    target.tv_driver_authentication = Utils.findRequiredViewAsType(source, R.id.tv_driver_authentication, "field 'tv_driver_authentication'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDataActivity target = this.target;
    // target doubles as the bound flag: once it is cleared, any further unbind fails here before
    // touching a field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to the views found in the
    // constructor.
    target.rl_name = null;
    target.rl_phone = null;
    target.rl_city = null;
    target.rl_company = null;
    target.rl_authentication = null;
    target.rl_head_portrait = null;
    target.rl_wyc_auth = null;
    target.iv_head = null;
    target.tv_driver_name = null;
    target.tv_driver_phone = null;
    target.driver_city = null;
    target.tv_driver_company = null;
    target.tv_driver_authentication = null;
  }
}
