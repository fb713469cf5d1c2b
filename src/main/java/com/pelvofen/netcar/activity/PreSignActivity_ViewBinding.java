/*
 * Fills sixteen view fields of PreSignActivity from its layout by resource id and clears them
 * again on unbind. Each field gets the view found under one id in source, cast to the listed
 * class. unbind nulls the same sixteen fields, and it can succeed only once.
 */
package com.pelvofen.netcar.activity;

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
  private PreSignActivity target;

  /**
   * Runs on the main thread after source is inflated. A missing id, or a view of another class,
   * makes the lookup throw IllegalStateException naming the quoted field, and the fields after it
   * stay unset.
   */
  @UiThread
  public PreSignActivity_ViewBinding(PreSignActivity target, View source) {
    this.target = target;

    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edt_real_name, "field 'mEdtRealName'", TextView.class);
    target.llWithdrawOtherTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_withdraw_other_info, "field 'llWithdrawOtherTimeLayout'", LinearLayout.class);
    target.edtIdCard = Utils.findRequiredViewAsType(source, R.id.edt_id_card, "field 'edtIdCard'", TextView.class);
    // The layout must hold an AppCompatEditText under this id; a plain TextView fails the cast
    // check.
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", AppCompatEditText.class);
    // cardNoTextView takes the view with id edt_id_account, typed as EditText.
    target.cardNoTextView = Utils.findRequiredViewAsType(source, R.id.edt_id_account, "field 'cardNoTextView'", EditText.class);
    target.llSmsCode = Utils.findRequiredViewAsType(source, R.id.ll_sms_code, "field 'llSmsCode'", LinearLayout.class);
    // Unlike the others, this id is written in camel case, so the layout must use exactly
    // edtSmsCode.
    target.edtSmsCode = Utils.findRequiredViewAsType(source, R.id.edtSmsCode, "field 'edtSmsCode'", EditText.class);
    target.btnGetSmsCode = Utils.findRequiredViewAsType(source, R.id.btn_get_sms_code, "field 'btnGetSmsCode'", Button.class);
    target.spinnerAccountType = Utils.findRequiredViewAsType(source, R.id.spinner_account_type, "field 'spinnerAccountType'", Spinner.class);
    target.llBindPhone = Utils.findRequiredViewAsType(source, R.id.ll_bind_phone, "field 'llBindPhone'", LinearLayout.class);
    target.btnAcceptSign = Utils.findRequiredViewAsType(source, R.id.btn_accept_sign, "field 'btnAcceptSign'", Button.class);
    target.btnRejectSign = Utils.findRequiredViewAsType(source, R.id.btn_reject_sign, "field 'btnRejectSign'", Button.class);
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.img_id_card_front, "field 'imgIdCardFront'", ImageView.class);
    target.imgIdCardBack = Utils.findRequiredViewAsType(source, R.id.img_id_card_back, "field 'imgIdCardBack'", ImageView.class);
    target.btnSelectFront = Utils.findRequiredViewAsType(source, R.id.btn_select_id_card_front, "field 'btnSelectFront'", Button.class);
    target.btnSelectBack = Utils.findRequiredViewAsType(source, R.id.btn_select_id_card_back, "field 'btnSelectBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreSignActivity target = this.target;
    // A repeated unbind finds target null and throws. Nulling target on the next line sends every
    // later call down this path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references frees the views for reclaiming. The activity must not read these
    // fields after unbind, as they are null.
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
