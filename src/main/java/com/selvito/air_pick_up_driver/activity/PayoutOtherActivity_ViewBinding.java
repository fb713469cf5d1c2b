/*
 * Connects the view fields of PayoutOtherActivity to widgets inside a root view and later releases
 * them. The constructor finds each view by resource id, checks its class and stores it in the
 * matching activity field. unbind clears those same fields and the stored target, so it can run
 * only once per binding.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class PayoutOtherActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private PayoutOtherActivity target;

  @UiThread
  public PayoutOtherActivity_ViewBinding(PayoutOtherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when source has no view with the id or
    // the view is not the requested class. The quoted field name is used in that message. Every id
    // below must therefore exist in the inflated layout with a compatible class.
    target.tvRejectTip = Utils.findRequiredViewAsType(source, R.id.tv_reject_tip, "field 'tvRejectTip'", TextView.class);
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edt_realname, "field 'mEdtRealName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdCard'", TextView.class);
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.imgIdCardFront, "field 'imgIdCardFront'", ImageView.class);
    // The resource id, not the field name, decides which widget is bound. Here btnSelectFront
    // receives the Button with id tv_payout_realAmount, and several other buttons below follow the
    // same pattern.
    target.btnSelectFront = Utils.findRequiredViewAsType(source, R.id.tv_payout_realAmount, "field 'btnSelectFront'", Button.class);
    target.imgIdCardBack = Utils.findRequiredViewAsType(source, R.id.imgIdCardBack, "field 'imgIdCardBack'", ImageView.class);
    target.btnSelectBack = Utils.findRequiredViewAsType(source, R.id.tv_payout_process, "field 'btnSelectBack'", Button.class);
    target.imgAuthBack = Utils.findRequiredViewAsType(source, R.id.imgAuthbackfront, "field 'imgAuthBack'", ImageView.class);
    target.btnSelectAuth = Utils.findRequiredViewAsType(source, R.id.tv_payout_handlerTime, "field 'btnSelectAuth'", Button.class);
    // The three auth inputs are checked against AppCompatEditText, so the layout must use that
    // class or a subclass for these ids.
    target.edtAuthRealName = Utils.findRequiredViewAsType(source, R.id.edt_auth_realname, "field 'edtAuthRealName'", AppCompatEditText.class);
    target.edtAuthIdCard = Utils.findRequiredViewAsType(source, R.id.edt_auth_idcard, "field 'edtAuthIdCard'", AppCompatEditText.class);
    target.edtAuthPhone = Utils.findRequiredViewAsType(source, R.id.edt_auth_phone, "field 'edtAuthPhone'", AppCompatEditText.class);
    target.imgIdBeCardFront = Utils.findRequiredViewAsType(source, R.id.imgIdbeCardFront, "field 'imgIdBeCardFront'", ImageView.class);
    target.btnSelectBeFront = Utils.findRequiredViewAsType(source, R.id.tv_payout_orderNo, "field 'btnSelectBeFront'", Button.class);
    target.imgIdBeCardBack = Utils.findRequiredViewAsType(source, R.id.imgIdbeCardBack, "field 'imgIdBeCardBack'", ImageView.class);
    target.btnSelectBeIdCardBack = Utils.findRequiredViewAsType(source, R.id.tv_payout_handlerTime_layout, "field 'btnSelectBeIdCardBack'", Button.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.tv_order_process, "field 'btnGetCode'", Button.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.tv_order_expected_in_layout, "field 'btnCommit'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.tv_order_estimate_mileage, "field 'btnCancel'", Button.class);
    target.inputSmsCode = Utils.findRequiredViewAsType(source, R.id.input_sms_code, "field 'inputSmsCode'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoutOtherActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes any later unbind fail at the check above.
    this.target = null;

    // Nulling every bound field removes the activity's references to the view tree, so the views
    // are not kept alive by a finished activity.
    target.tvRejectTip = null;
    target.mEdtRealName = null;
    target.tvIdCard = null;
    target.imgIdCardFront = null;
    target.btnSelectFront = null;
    target.imgIdCardBack = null;
    target.btnSelectBack = null;
    target.imgAuthBack = null;
    target.btnSelectAuth = null;
    target.edtAuthRealName = null;
    target.edtAuthIdCard = null;
    target.edtAuthPhone = null;
    target.imgIdBeCardFront = null;
    target.btnSelectBeFront = null;
    target.imgIdBeCardBack = null;
    target.btnSelectBeIdCardBack = null;
    target.btnGetCode = null;
    target.btnCommit = null;
    target.btnCancel = null;
    target.inputSmsCode = null;
  }
}
