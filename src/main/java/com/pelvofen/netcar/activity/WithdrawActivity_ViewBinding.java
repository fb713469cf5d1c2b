/*
 * Binds WithdrawActivity's five view fields and the withdraw button's click handler through
 * ButterKnife. The button is kept in withdrawButton so that unbind can remove its listener after
 * clearing the fields.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  private View withdrawButton;

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    target.mEdtAccountUsername = Utils.findRequiredViewAsType(source, R.id.edt_account_username, "field 'mEdtAccountUsername'", TextView.class);
    target.mEdtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'mEdtAccount'", TextView.class);
    target.spinnerAccountType = Utils.findRequiredViewAsType(source, R.id.spinner_account_type, "field 'spinnerAccountType'", TextView.class);
    target.mEdtWithdrawCash = Utils.findRequiredViewAsType(source, R.id.edt_withdraw_cash, "field 'mEdtWithdrawCash'", AppCompatEditText.class);
    target.tvWithdrawTip = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_tip, "field 'tvWithdrawTip'", TextView.class);
    View view;
    // The button has no field on the activity; it is looked up only to attach the click that calls
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_withdraw_cash, "method 'onViewClicked'");
    withdrawButton = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has run its
    // queue again after an accepted click, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // Like the bindings made by the constructor, this can run only once: a second call throws
    // because target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtAccountUsername = null;
    target.mEdtAccount = null;
    target.spinnerAccountType = null;
    target.mEdtWithdrawCash = null;
    target.tvWithdrawTip = null;

    withdrawButton.setOnClickListener(null);
    withdrawButton = null;
  }
}
