/*
 * Connects an activity's view fields to the widgets of its layout and later releases them. The
 * constructor looks up twenty views by resource id in the given root view, casts each one to the
 * listed class and stores it on the activity. unbind sets the same twenty fields back to null. The
 * constructor must run before the activity uses these fields, and unbind can succeed only once.
 */
package com.pelvofen.netcar.activity;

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
   * Holds the activity whose fields are filled. It is non-null from construction until unbind, and
   * null afterwards marks the bindings as cleared.
   */
  private PayoutOtherActivity target;

  /**
   * Must run on the main thread, after the layout holding source has been inflated. A lookup
   * throws IllegalStateException naming the quoted field if its id is absent from source or the
   * view is not of the requested class, so binding stops at the first bad id.
   */
  @UiThread
  public PayoutOtherActivity_ViewBinding(PayoutOtherActivity target, View source) {
    this.target = target;

    // The field name and id differ here: tvRejectTip takes the view with id tv_auth_tip.
    target.tvRejectTip = Utils.findRequiredViewAsType(source, R.id.tv_auth_tip, "field 'tvRejectTip'", TextView.class);
    // Bound as TextView, so an EditText under this id also passes the cast because it extends
    // TextView.
    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edt_real_name, "field 'mEdtRealName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.img_id_card_front, "field 'imgIdCardFront'", ImageView.class);
    target.btnSelectFront = Utils.findRequiredViewAsType(source, R.id.btn_select_id_card_front, "field 'btnSelectFront'", Button.class);
    target.imgIdCardBack = Utils.findRequiredViewAsType(source, R.id.img_id_card_back, "field 'imgIdCardBack'", ImageView.class);
    target.btnSelectBack = Utils.findRequiredViewAsType(source, R.id.btn_select_id_card_back, "field 'btnSelectBack'", Button.class);
    target.imgAuthBack = Utils.findRequiredViewAsType(source, R.id.img_auth, "field 'imgAuthBack'", ImageView.class);
    target.btnSelectAuth = Utils.findRequiredViewAsType(source, R.id.btn_select_auth, "field 'btnSelectAuth'", Button.class);
    target.edtAuthRealName = Utils.findRequiredViewAsType(source, R.id.edt_auth_real_name, "field 'edtAuthRealName'", AppCompatEditText.class);
    target.edtAuthIdCard = Utils.findRequiredViewAsType(source, R.id.edt_auth_id_card, "field 'edtAuthIdCard'", AppCompatEditText.class);
    target.edtAuthPhone = Utils.findRequiredViewAsType(source, R.id.edt_auth_phone, "field 'edtAuthPhone'", AppCompatEditText.class);
    target.imgIdBeCardFront = Utils.findRequiredViewAsType(source, R.id.img_id_be_card_front, "field 'imgIdBeCardFront'", ImageView.class);
    target.btnSelectBeFront = Utils.findRequiredViewAsType(source, R.id.btn_select_id_be_card_front, "field 'btnSelectBeFront'", Button.class);
    target.imgIdBeCardBack = Utils.findRequiredViewAsType(source, R.id.img_id_be_card_back, "field 'imgIdBeCardBack'", ImageView.class);
    target.btnSelectBeIdCardBack = Utils.findRequiredViewAsType(source, R.id.btn_select_id_be_card_back, "field 'btnSelectBeIdCardBack'", Button.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.inputSmsCode = Utils.findRequiredViewAsType(source, R.id.edt_validator_sms_code, "field 'inputSmsCode'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoutOtherActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the layout be reclaimed while the activity object lives
    // on. Activity code that reads these fields after unbind gets null.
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
