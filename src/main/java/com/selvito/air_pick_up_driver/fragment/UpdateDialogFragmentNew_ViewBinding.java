/*
 * Binds ten views from UpdateDialogFragmentNew's layout to that fragment's fields, and later
 * clears them. The constructor looks up each view by resource ID inside the given source view and
 * casts it to the field's type. The lookup fails if a view is missing or has a different type.
 * unbind then sets every one of those fields back to null. The constructor must run before the
 * fragment uses those fields, and each binding can be unbound only once.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelvofen.netcar.R;

public class UpdateDialogFragmentNew_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. It becomes null once unbind has run, which is how a
   * second unbind call is detected.
   */
  private UpdateDialogFragmentNew target;

  @UiThread
  public UpdateDialogFragmentNew_ViewBinding(UpdateDialogFragmentNew target, View source) {
    this.target = target;

    // Each lookup passes its field name so that the failure message says which view was absent or
    // had the wrong type.
    target.mUpdateContentRl = Utils.findRequiredViewAsType(source, R.id.update_content_rl, "field 'mUpdateContentRl'", LinearLayout.class);
    target.mUpdateDescTv = Utils.findRequiredViewAsType(source, R.id.update_desc_tv, "field 'mUpdateDescTv'", TextView.class);
    target.mUpdateExitBtn = Utils.findRequiredViewAsType(source, R.id.update_exit_btn, "field 'mUpdateExitBtn'", Button.class);
    target.mUpdateNowBtn = Utils.findRequiredViewAsType(source, R.id.update_now_btn, "field 'mUpdateNowBtn'", Button.class);
    target.mUpdateForceLl = Utils.findRequiredViewAsType(source, R.id.update_force_ll, "field 'mUpdateForceLl'", LinearLayout.class);
    target.mUpdateNormalBtn = Utils.findRequiredViewAsType(source, R.id.update_normal_btn, "field 'mUpdateNormalBtn'", Button.class);
    target.mUpdateNormalLl = Utils.findRequiredViewAsType(source, R.id.update_normal_ll, "field 'mUpdateNormalLl'", LinearLayout.class);
    target.mUpdateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progressBar, "field 'mUpdateProgressBar'", NumberProgressBar.class);
    target.mUpdateProgressLl = Utils.findRequiredViewAsType(source, R.id.update_progress_ll, "field 'mUpdateProgressLl'", RelativeLayout.class);
    target.mUpdateCloseIv = Utils.findRequiredViewAsType(source, R.id.update_close_iv, "field 'mUpdateCloseIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialogFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields, so any later unbind call reaches the exception above
    // instead of clearing the fields twice.
    this.target = null;

    target.mUpdateContentRl = null;
    target.mUpdateDescTv = null;
    target.mUpdateExitBtn = null;
    target.mUpdateNowBtn = null;
    target.mUpdateForceLl = null;
    target.mUpdateNormalBtn = null;
    target.mUpdateNormalLl = null;
    target.mUpdateProgressBar = null;
    target.mUpdateProgressLl = null;
    target.mUpdateCloseIv = null;
  }
}
