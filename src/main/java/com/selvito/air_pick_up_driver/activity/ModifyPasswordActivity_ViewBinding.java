/*
 * Connects ModifyPasswordActivity's annotated fields to views under a given root and routes taps
 * on both eye icons to onViewClicked; unbind undoes this. The constructor fills the fields, and
 * unbind clears them and removes the two listeners, so an instance can be unbound only once.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * Kept so unbind can detach the click listener installed on this view.
   */
  private View lookFirstView;

  private View lookSecondView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, and it
    // names the field in the message.
    target.et_password = Utils.findRequiredViewAsType(source, 2131363200, "field 'et_password'", EditText.class);
    target.et_again_password = Utils.findRequiredViewAsType(source, 2131363194, "field 'et_again_password'", EditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    view = Utils.findRequiredView(source, 2131363559, "field 'mIvLookFirst' and method 'onViewClicked'");
    target.mIvLookFirst = Utils.castView(view, 2131363559, "field 'mIvLookFirst'", ImageView.class);
    lookFirstView = view;
    // The debouncing listener drops taps that come too close together, then passes the view on so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131363560, "field 'mIvLookSecond' and method 'onViewClicked'");
    target.mIvLookSecond = Utils.castView(view, 2131363560, "field 'mIvLookSecond'", ImageView.class);
    lookSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password = null;
    target.et_again_password = null;
    target.btn_next = null;
    target.mIvLookFirst = null;
    target.mIvLookSecond = null;

    // Removing the listeners stops the icons from holding the activity through the anonymous
    // listener objects.
    lookFirstView.setOnClickListener(null);
    lookFirstView = null;
    lookSecondView.setOnClickListener(null);
    lookSecondView = null;
  }
}
