/*
 * Connects the view fields of PreSignActivity to widgets in a root view, including layouts, a
 * spinner, inputs and buttons, and releases them again. The constructor finds each view by id,
 * checks its class and assigns it to the activity. unbind nulls the same fields and clears the
 * stored target, so it is allowed only once.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class PreSignActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private PreSignActivity target;

  @UiThread
  public PreSignActivity_ViewBinding(PreSignActivity target, View source) {
    this.target = target;

    // If an id is missing from source, or a view is not of the requested class,
    // findRequiredViewAsType throws IllegalStateException naming the quoted field.
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edt_realname, "field 'mEdtRealName'", TextView.class);
    target.llWithdrawOtherTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_withdraw_other_time_layout, "field 'llWithdrawOtherTimeLayout'", LinearLayout.class);
    target.edtIdCard = Utils.findRequiredViewAsType(source, R.id.edt_idcard, "field 'edtIdCard'", TextView.class);
    // tvBindPhone is checked as AppCompatEditText even though its name suggests a text view, so
    // the layout must supply an editable view for tv_bind_phone.
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", AppCompatEditText.class);
    // cardNoTextView is taken from the edt_amount id; the id alone decides which widget a field
    // receives.
    target.cardNoTextView = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'cardNoTextView'", EditText.class);
    target.llSmsCode = Utils.findRequiredViewAsType(source, R.id.ll_withdraw_other_note_layout, "field 'llSmsCode'", LinearLayout.class);
    target.edtSmsCode = Utils.findRequiredViewAsType(source, R.id.edt_sms_code, "field 'edtSmsCode'", EditText.class);
    target.btnGetSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_order_process_label, "field 'btnGetSmsCode'", Button.class);
    target.spinnerAccountType = Utils.findRequiredViewAsType(source, R.id.spinnerPayType, "field 'spinnerAccountType'", Spinner.class);
    target.llBindPhone = Utils.findRequiredViewAsType(source, R.id.ll_bind_phone, "field 'llBindPhone'", LinearLayout.class);
    target.btnAcceptSign = Utils.findRequiredViewAsType(source, R.id.tv_old_init_score, "field 'btnAcceptSign'", Button.class);
    target.btnRejectSign = Utils.findRequiredViewAsType(source, R.id.tv_other_type_label, "field 'btnRejectSign'", Button.class);
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.imgIdCardFront, "field 'imgIdCardFront'", ImageView.class);
    target.imgIdCardBack = Utils.findRequiredViewAsType(source, R.id.imgIdCardBack, "field 'imgIdCardBack'", ImageView.class);
    target.btnSelectFront = Utils.findRequiredViewAsType(source, R.id.tv_payout_realAmount, "field 'btnSelectFront'", Button.class);
    target.btnSelectBack = Utils.findRequiredViewAsType(source, R.id.tv_payout_process, "field 'btnSelectBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreSignActivity target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null so the activity no longer holds its views after unbinding.
    target.mEdtRealName = null;
    target.llWithdrawOtherTimeLayout = null;
    target.edtIdCard = null;
    target.tvBindPhone = null;
    target.cardNoTextView = null;
    target.llSmsCode = null;
    target.edtSmsCode = null;
    target.btnGetSmsCode = null;
    target.spinnerAccountType = null;
    target.llBindPhone = null;
    target.btnAcceptSign = null;
    target.btnRejectSign = null;
    target.imgIdCardFront = null;
    target.imgIdCardBack = null;
    target.btnSelectFront = null;
    target.btnSelectBack = null;
  }
}
