/*
 * Fills CarOwnerAuthenticationActivity's seven annotated view fields by looking up their ids in a
 * given root view, and sets them back to null in unbind. Each lookup uses findRequiredViewAsType,
 * so the layout must contain every id with a matching view class or construction throws. The
 * binding keeps its target until unbind, which may run only once.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class CarOwnerAuthenticationActivity_ViewBinding implements Unbinder {
    private CarOwnerAuthenticationActivity target;

    @UiThread
    public CarOwnerAuthenticationActivity_ViewBinding(CarOwnerAuthenticationActivity target, View source) {
        this.target = target;

        // If the id is missing or the view is not an ImageView, this throws; the "field ..." text
        // names the field in that error message.
        target.iv_driver_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driver_license_positive, "field 'iv_driver_license_positive'", ImageView.class);

        target.iv_driver_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driver_license_reverse_side, "field 'iv_driver_license_reverse_side'", ImageView.class);

        target.iv_driving_license_positive = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_positive, "field 'iv_driving_license_positive'", ImageView.class);

        target.iv_driving_license_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_driving_license_reverse_side, "field 'iv_driving_license_reverse_side'", ImageView.class);

        target.iv_car_positive = Utils.findRequiredViewAsType(source, R.id.iv_car_positive, "field 'iv_car_positive'", ImageView.class);

        target.iv_car_reverse_side = Utils.findRequiredViewAsType(source, R.id.iv_car_reverse_side, "field 'iv_car_reverse_side'", ImageView.class);

        // tv_call_phone must be a TextView, or a subclass of it, in the layout.
        target.tv_call_phone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tv_call_phone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarOwnerAuthenticationActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so any later unbind fails
        // at the check above.
        this.target = null;

        // Nulling the fields lets the activity drop its references to the views after unbinding.
        target.iv_driver_license_positive = null;

        target.iv_driver_license_reverse_side = null;

        target.iv_driving_license_positive = null;

        target.iv_driving_license_reverse_side = null;

        target.iv_car_positive = null;

        target.iv_car_reverse_side = null;

        target.tv_call_phone = null;
    }
}
