/*
 * Binds and releases CheTouOrderFragment's three annotated views: ButterKnife.bind finds this
 * class by the target's class name plus _ViewBinding, and the constructor assigns each field from
 * the inflated layout by id. The seek bar and hours label are not handled here.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;

public class CheTouOrderFragment_ViewBinding implements Unbinder {
    private CheTouOrderFragment target;

    @UiThread
    public CheTouOrderFragment_ViewBinding(CheTouOrderFragment target, View source) {
        this.target = target;

        // The quoted field name goes into the error raised when the id is missing or the view has
        // another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.container_order_viewpager, "field 'viewPager'", NoScrollViewPager.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_top, "field 'searchLayout'", LinearLayout.class);
        target.orderTypeSpinner = Utils.findRequiredViewAsType(source, R.id.container_order_type_switch, "field 'orderTypeSpinner'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheTouOrderFragment target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.searchLayout = null;
        target.orderTypeSpinner = null;
    }
}
