/*
 * Binds a GetCodeActivity's fields to views found in a root view and routes clicks on both eye
 * icons to its onViewClicked. The two icon views are also kept here so that unbind can detach
 * their listeners after clearing the activity's fields.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class GetCodeActivity_ViewBinding implements Unbinder {
  private GetCodeActivity target;

  private View firstLookView;
  private View secondLookView;

  @UiThread
  public GetCodeActivity_ViewBinding(GetCodeActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required and type-checked, so a missing or retyped view fails at bind time
    // with the field's name in the message.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_again_password = Utils.findRequiredViewAsType(source, R.id.et_again_password, "field 'et_again_password'", EditText.class);
    // The icon is looked up once as a plain view, so the same reference serves the field, the
    // listener and the later removal.
    view = Utils.findRequiredView(source, R.id.iv_look_first, "field 'mIvLookFirst' and method 'onViewClicked'");
    target.mIvLookFirst = Utils.castView(view, R.id.iv_look_first, "field 'mIvLookFirst'", ImageView.class);
    firstLookView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap toggles the field only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_look_second, "field 'mIvLookSecond' and method 'onViewClicked'");
    target.mIvLookSecond = Utils.castView(view, R.id.iv_look_second, "field 'mIvLookSecond'", ImageView.class);
    secondLookView = view;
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
    GetCodeActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_code = null;
    target.btn_next = null;
    target.tv_get_code = null;
    target.et_password = null;
    target.et_again_password = null;
    target.mIvLookFirst = null;
    target.mIvLookSecond = null;

    // Removing the listeners drops the reference to the activity that the anonymous listeners keep
    // inside the views.
    firstLookView.setOnClickListener(null);
    firstLookView = null;
    secondLookView.setOnClickListener(null);
    secondLookView = null;
  }
}
