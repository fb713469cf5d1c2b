/*
 * Binds ModifyPasswordActivity's annotated fields to views inside a source view, routes clicks on
 * both eye icons to onViewClicked, and undoes both in unbind. ButterKnife.bind(target, source)
 * creates this class through its two-argument constructor. The constructor keeps the target and
 * the two icon views so that unbind can clear the fields and remove the listeners. unbind works
 * once; a second call throws.
 */
package com.pelvofen.netcar.activity;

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
   * Kept only so that unbind can detach the click listener set on it.
   */
  private View lookFirstView;

  private View lookSecondView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_again_password = Utils.findRequiredViewAsType(source, R.id.et_again_password, "field 'et_again_password'", EditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    // Looked up as a plain View first, so the same reference fills mIvLookFirst and also carries
    // the listener. The quoted text names the field and the method in ButterKnife's error if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.iv_look_first, "field 'mIvLookFirst' and method 'onViewClicked'");
    target.mIvLookFirst = Utils.castView(view, R.id.iv_look_first, "field 'mIvLookFirst'", ImageView.class);
    lookFirstView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one and passes the
    // clicked view on, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_look_second, "field 'mIvLookSecond' and method 'onViewClicked'");
    target.mIvLookSecond = Utils.castView(view, R.id.iv_look_second, "field 'mIvLookSecond'", ImageView.class);
    lookSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password = null;
    target.et_again_password = null;
    target.btn_next = null;
    target.mIvLookFirst = null;
    target.mIvLookSecond = null;

    // Removing the listeners stops later clicks from reaching onViewClicked after the activity's
    // fields have been set to null.
    lookFirstView.setOnClickListener(null);
    lookFirstView = null;
    lookSecondView.setOnClickListener(null);
    lookSecondView = null;
  }
}
