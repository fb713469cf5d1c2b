/*
 * Sets and clears the eight @BindView fields of VirtualAuthActivity. The constructor finds each id
 * under source and casts it: the three Button fields use the ids tv_payout_realAmount,
 * tv_old_init_score and tv_other_type_label, the image view is an ImageView, and the rest are
 * TextViews. unbind() drops the stored target before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package com.selvito.air_pick_up_driver.activity;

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

  @UiThread public VirtualAuthActivity_ViewBinding(VirtualAuthActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType throw an
    // IllegalStateException naming the quoted field.
    target.imgIdCardFront = Utils.findRequiredViewAsType(source, R.id.img_idcard_front, "field 'imgIdCardFront'", ImageView.class);
    // The views under these three ids must be Buttons in the layout, or binding fails here.
    target.btnSelectIdCardFront = Utils.findRequiredViewAsType(source, R.id.tv_payout_realAmount, "field 'btnSelectIdCardFront'", Button.class);
    target.btnAcceptSign = Utils.findRequiredViewAsType(source, R.id.tv_old_init_score, "field 'btnAcceptSign'", Button.class);
    target.btnRejectSign = Utils.findRequiredViewAsType(source, R.id.tv_other_type_label, "field 'btnRejectSign'", Button.class);
    target.tvBindPhone     = Utils.findRequiredViewAsType(source, R.id.tvBindPhone, "field 'tvBindPhone'", TextView.class);
    // The name and id inputs are typed as TextView, so any TextView subclass in the layout binds;
    // the activity uses only getText, setText and setEnabled on them.
    target.edtRealName  = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'edtRealName'", TextView.class);
    target.edtIdCard  = Utils.findRequiredViewAsType(source, R.id.edtIdCard, "field 'edtIdCard'", TextView.class);
    target.tvStatusInfo = Utils.findRequiredViewAsType(source, R.id.tv_status_info, "field 'tvStatusInfo'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    VirtualAuthActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what lets a second unbind be detected.
    this.target = null;

    target.imgIdCardFront = null;
    target.btnSelectIdCardFront = null;
    target.btnAcceptSign = null;
    target.btnRejectSign = null;
    target.tvBindPhone     = null;
    target.edtRealName     = null;
    target.edtIdCard     = null;
    target.tvStatusInfo = null;
  }
}
