/*
 * Binds GetCodeActivity's view fields by id from the given root view and routes clicks on the two
 * eye icons to onViewClicked. unbind nulls every field and detaches those click listeners.
 */
package com.selvito.air_pick_up_driver.activity;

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

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View lookFirstView;

  private View lookSecondView;

  @UiThread
  public GetCodeActivity_ViewBinding(GetCodeActivity target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_again_password = Utils.findRequiredViewAsType(source, R.id.et_again_password, "field 'et_again_password'", EditText.class);
    // The same view serves as a field and a click target, so it is found once, then cast and
    // stored.
    view = Utils.findRequiredView(source, R.id.mIvLookFirst, "field 'mIvLookFirst' and method 'onViewClicked'");
    target.mIvLookFirst = Utils.castView(view, R.id.mIvLookFirst, "field 'mIvLookFirst'", ImageView.class);
    lookFirstView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both icons go to the same method, which tells them apart by view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mIvLookSecond, "field 'mIvLookSecond' and method 'onViewClicked'");
    target.mIvLookSecond = Utils.castView(view, R.id.mIvLookSecond, "field 'mIvLookSecond'", ImageView.class);
    lookSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetCodeActivity target = this.target;
    // Unbinding may happen only once; the target is cleared first, so a second call throws.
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

    // Listeners are removed so the views no longer refer to this binding or, through it, the
    // activity.
    lookFirstView.setOnClickListener(null);
    lookFirstView = null;
    lookSecondView.setOnClickListener(null);
    lookSecondView = null;
  }
}
