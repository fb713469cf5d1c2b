/*
 * Wires six views of an inflated layout onto the fields of a TransferDriverActivity: the transfer
 * amount, receiver name and receiver phone inputs, the SMS code input, and two buttons. The
 * constructor looks up each field by view id and type. unbind() later clears both the target
 * reference and every field it set, so the activity stops holding those views.
 */
package com.selvito.air_pick_up_driver.activity;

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
    // The target is kept so unbind() can later null out exactly the fields set below.
    this.target = target;

    // A required lookup fails at bind time when the id is absent from the layout or the view has
    // another type, so each id must exist in the inflated layout.
    target.transferAmount = Utils.findRequiredViewAsType(source, R.id.et_order_expected_reduce, "field 'transferAmount'", EditText.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.tv_order_process, "field 'btnGetCode'", Button.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.tv_order_expected_in_layout, "field 'btnCommit'", Button.class);
    target.receiverPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_order_expected_phone, "field 'receiverPhoneEditText'", EditText.class);
    target.receiverEditText = Utils.findRequiredViewAsType(source, R.id.et_order_expected_people, "field 'receiverEditText'", EditText.class);
    target.inputSmsCode = Utils.findRequiredViewAsType(source, R.id.et_order_additional_arrivedTime, "field 'inputSmsCode'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferDriverActivity target = this.target;
    // The target is nulled on the next line, so a second unbind() call lands here and throws
    // instead of silently doing nothing.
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
