/*
 * Connects VirtualAuthActivity's view fields to the views in its layout through ButterKnife. The
 * constructor looks up each field in the source view and assigns it, and unbind clears them again.
 * The binding holds the activity in target between the two calls, and unbind may run only once.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class VirtualAuthActivity_ViewBinding implements Unbinder {
  private VirtualAuthActivity target;

  @UiThread
  public VirtualAuthActivity_ViewBinding(VirtualAuthActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType lookup throws, naming the quoted field, if the id is absent or
    // the view is not of the given class, so a mismatched layout fails at bind time.
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.img_id_card_front, "field 'imgIdCardFront'", ImageView.class);
    target.btnSelectIdCardFront = Utils.findRequiredViewAsType(source, R.id.btn_select_id_card_front, "field 'btnSelectIdCardFront'", Button.class);
    target.btnAcceptSign = Utils.findRequiredViewAsType(source, R.id.btn_accept_sign, "field 'btnAcceptSign'", Button.class);
    target.btnRejectSign = Utils.findRequiredViewAsType(source, R.id.btn_reject_sign, "field 'btnRejectSign'", Button.class);
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    target.edtRealName = Utils.findRequiredViewAsType(source, R.id.edt_real_name, "field 'edtRealName'", TextView.class);
    target.edtIdCard = Utils.findRequiredViewAsType(source, R.id.edt_id_card, "field 'edtIdCard'", TextView.class);
    target.tvStatusInfo = Utils.findRequiredViewAsType(source, R.id.tv_status_info, "field 'tvStatusInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VirtualAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind hit the IllegalStateException above.
    this.target = null;

    target.imgIdCardFront = null;
    target.btnSelectIdCardFront = null;
    target.btnAcceptSign = null;
    target.btnRejectSign = null;
    target.tvBindPhone = null;
    target.edtRealName = null;
    target.edtIdCard = null;
    target.tvStatusInfo = null;
  }
}
