/*
 * Binds the order-type screen's fragment container and its three chip text views to their layout
 * ids through ButterKnife, assigning them directly onto the fragment. unbind nulls them again.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class SecondFragment_ViewBinding implements Unbinder {
    private SecondFragment target;

    @UiThread
    public SecondFragment_ViewBinding(SecondFragment target, View source) {
        this.target = target;

        target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
        target.chipRealTime = Utils.findRequiredViewAsType(source, R.id.chip_real_time, "field 'chipRealTime'", TextView.class);
        target.chipPickUp = Utils.findRequiredViewAsType(source, R.id.chip_pick_up, "field 'chipPickUp'", TextView.class);
        target.chipDropOff = Utils.findRequiredViewAsType(source, R.id.chip_drop_off, "field 'chipDropOff'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of passing
        // silently; nulling the fields drops the fragment's references to the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentContainer = null;
        target.chipRealTime = null;
        target.chipPickUp = null;
        target.chipDropOff = null;
    }
}
