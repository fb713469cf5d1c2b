/*
 * Binds WithdrawActivity's annotated fields and its submit click to the views of a given root. The
 * constructor looks up five views by id, assigns them to the activity, and routes clicks on the
 * tv_real_name view to onViewClicked. unbind reverses this: it clears the fields and the listener
 * and may run only once.
 */
package com.selvito.air_pick_up_driver.activity;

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

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View realNameView;

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error thrown when the id is missing or the
    // view has the wrong type.
    target.mEdtAccountUsername = Utils.findRequiredViewAsType(source, R.id.tv_account_username, "field 'mEdtAccountUsername'", TextView.class);
    target.mEdtAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mEdtAccount'", TextView.class);
    target.spinnerAccountType = Utils.findRequiredViewAsType(source, R.id.spinnerBean, "field 'spinnerAccountType'", TextView.class);
    target.mEdtWithdrawCash = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_cash, "field 'mEdtWithdrawCash'", AppCompatEditText.class);
    target.tvWithdrawTip = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_tip, "field 'tvWithdrawTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_real_name, "method 'onViewClicked'");
    realNameView = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap does not
    // start two withdrawal checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // target is cleared at once, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtAccountUsername = null;
    target.mEdtAccount = null;
    target.spinnerAccountType = null;
    target.mEdtWithdrawCash = null;
    target.tvWithdrawTip = null;

    // Removing the listener drops the view's reference back to the activity.
    realNameView.setOnClickListener(null);
    realNameView = null;
  }
}
