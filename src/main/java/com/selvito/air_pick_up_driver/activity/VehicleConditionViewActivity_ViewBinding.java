/*
 * Sets and clears the five @BindView fields of VehicleConditionViewActivity. The constructor looks
 * up each id under the given root view and casts it to the declared widget type. unbind() clears
 * the stored target first and then nulls every field, so a second unbind throws
 * IllegalStateException.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class VehicleConditionViewActivity_ViewBinding implements Unbinder {
    private VehicleConditionViewActivity target;

    @UiThread
    public VehicleConditionViewActivity_ViewBinding(VehicleConditionViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the
        // id is missing or the view has another type.
        target.ivFrontLeft45 = Utils.findRequiredViewAsType(source, R.id.iv_front_left_45, "field 'ivFrontLeft45'", ImageView.class);
        target.ivFrontRight45 = Utils.findRequiredViewAsType(source, R.id.iv_front_right_45, "field 'ivFrontRight45'", ImageView.class);
        target.ivBackSeat = Utils.findRequiredViewAsType(source, R.id.iv_back_seat, "field 'ivBackSeat'", ImageView.class);
        target.ivFrontSeat = Utils.findRequiredViewAsType(source, R.id.iv_front_seat, "field 'ivFrontSeat'", ImageView.class);
        target.tvUploadTime = Utils.findRequiredViewAsType(source, R.id.tv_upload_time, "field 'tvUploadTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VehicleConditionViewActivity target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields is what makes a repeated unbind detectable.
        this.target = null;

        target.ivFrontLeft45 = null;
        target.ivFrontRight45 = null;
        target.ivBackSeat = null;
        target.ivFrontSeat = null;
        target.tvUploadTime = null;
    }
}
