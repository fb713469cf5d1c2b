/*
 * Wires six views of a transfer screen into a TransferDriverActivity. The constructor looks each
 * one up by id inside the given root view and stores it in the activity's matching field. unbind
 * later clears those same fields so the activity no longer holds the views. The constructor runs
 * on the UI thread and must finish before the activity reads any of these fields.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class TransferDriverActivity_ViewBinding implements Unbinder {
  private TransferDriverActivity target;

  @UiThread
  public TransferDriverActivity_ViewBinding(TransferDriverActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in the message if the id is absent from the layout or
    // the view has another type, so a layout mismatch fails at bind time.
    target.transferAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'transferAmount'", EditText.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    target.receiverPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'receiverPhoneEditText'", EditText.class);
    target.receiverEditText = Utils.findRequiredViewAsType(source, R.id.et_receiver_name, "field 'receiverEditText'", EditText.class);
    target.inputSmsCode = Utils.findRequiredViewAsType(source, R.id.edt_validator_sms_code, "field 'inputSmsCode'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferDriverActivity target = this.target;
    // Unbinding works once: target is dropped before the fields are nulled, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferAmount = null;
    target.btnGetCode = null;
    target.btnCommit = null;
    target.receiverPhoneEditText = null;
    target.receiverEditText = null;
    target.inputSmsCode = null;
  }
}
