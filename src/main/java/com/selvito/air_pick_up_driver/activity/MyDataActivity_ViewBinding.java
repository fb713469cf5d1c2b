/*
 * Fills MyDataActivity's thirteen bound fields (seven clickable rows, the round avatar image and
 * five text views) from a root view, and clears them again in unbind. It attaches no listeners;
 * the activity sets its own click handler on the rows after binding.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CircleImageView;

public class MyDataActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private MyDataActivity target;

  @UiThread
  public MyDataActivity_ViewBinding(MyDataActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a mismatched view class throws, with the quoted
    // field name in the message, so the activity never gets a null field from here.
    target.rl_name = Utils.findRequiredViewAsType(source, 2131364436, "field 'rl_name'", RelativeLayout.class);
    target.rl_phone = Utils.findRequiredViewAsType(source, 2131364443, "field 'rl_phone'", RelativeLayout.class);
    target.rl_city = Utils.findRequiredViewAsType(source, 2131364421, "field 'rl_city'", RelativeLayout.class);
    target.rl_company = Utils.findRequiredViewAsType(source, 2131364422, "field 'rl_company'", RelativeLayout.class);
    target.rl_authentication = Utils.findRequiredViewAsType(source, 2131364412, "field 'rl_authentication'", RelativeLayout.class);
    target.rl_head_portrait = Utils.findRequiredViewAsType(source, 2131364429, "field 'rl_head_portrait'", RelativeLayout.class);
    target.rl_wyc_auth = Utils.findRequiredViewAsType(source, 2131364453, "field 'rl_wyc_auth'", RelativeLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, 2131363549, "field 'iv_head'", CircleImageView.class);
    target.tv_driver_name = Utils.findRequiredViewAsType(source, 2131364889, "field 'tv_driver_name'", TextView.class);
    target.tv_driver_phone = Utils.findRequiredViewAsType(source, 2131364890, "field 'tv_driver_phone'", TextView.class);
    target.driver_city = Utils.findRequiredViewAsType(source, 2131363144, "field 'driver_city'", TextView.class);
    target.tv_driver_company = Utils.findRequiredViewAsType(source, 2131364888, "field 'tv_driver_company'", TextView.class);
    target.tv_driver_authentication = Utils.findRequiredViewAsType(source, 2131364887, "field 'tv_driver_authentication'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDataActivity target = this.target;
    // This guard makes a second unbind throw instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared; no listeners were installed here, so none need removing.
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
