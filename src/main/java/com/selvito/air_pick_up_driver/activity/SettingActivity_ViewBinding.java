/*
 * Connects SettingActivity's view fields to its layout. The constructor looks up each id in source
 * and casts the result to the field's type, and unbind sets the same fields back to null.
 * ButterKnife.bind in SettingActivity.initView creates this binding with titleBar as source.
 * findRequiredViewAsType throws when an id is absent or has another view type, so the layout and
 * the field types must stay in step.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.iv_open_voice = Utils.findRequiredViewAsType(source, R.id.iv_open_voice, "field 'iv_open_voice'", ImageView.class);
    target.rl_version = Utils.findRequiredViewAsType(source, R.id.rl_version, "field 'rl_version'", RelativeLayout.class);
    target.rl_logoff = Utils.findRequiredViewAsType(source, R.id.rl_logoff, "field 'rl_logoff'", RelativeLayout.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.rl_reboot = Utils.findRequiredViewAsType(source, R.id.rl_reboot, "field 'rl_reboot'", RelativeLayout.class);
    target.rl_evn_change = Utils.findRequiredViewAsType(source, R.id.rl_evn_change, "field 'rl_evn_change'", RelativeLayout.class);
    target.iv_evn_change = Utils.findRequiredViewAsType(source, R.id.iv_evn_change, "field 'iv_evn_change'", ImageView.class);
    target.rl_change_password = Utils.findRequiredViewAsType(source, R.id.rl_change_password, "field 'rl_change_password'", RelativeLayout.class);
    target.rl_location_upload = Utils.findRequiredViewAsType(source, R.id.rl_location_upload, "field 'rl_location_upload'", RelativeLayout.class);
    target.iv_location_upload = Utils.findRequiredViewAsType(source, R.id.iv_location_upload, "field 'iv_location_upload'", ImageView.class);
    // The divider's field is a plain View, so findRequiredView is used with no cast.
    target.view_location_upload_divider = Utils.findRequiredView(source, R.id.view_location_upload_divider, "field 'view_location_upload_divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of silently repeating. The target reference is dropped before
    // the fields are nulled, so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_open_voice = null;
    target.rl_version = null;
    target.rl_logoff = null;
    target.tv_version = null;
    target.rl_reboot = null;
    target.rl_evn_change = null;
    target.iv_evn_change = null;
    target.rl_change_password = null;
    target.rl_location_upload = null;
    target.iv_location_upload = null;
    target.view_location_upload_divider = null;
  }
}
