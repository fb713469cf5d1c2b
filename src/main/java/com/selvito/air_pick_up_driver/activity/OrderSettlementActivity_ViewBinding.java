/*
 * Fills the activity's bound TextView fields and wires its finish button by finding each view by
 * id in the given source view. unbind reverses this: it clears every field, removes the click
 * listener and drops the target. A binding can be unbound only once, because a second call finds a
 * null target and throws.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class OrderSettlementActivity_ViewBinding implements Unbinder {
    private OrderSettlementActivity target;

    private View clickView;

    @UiThread
    public OrderSettlementActivity_ViewBinding(final OrderSettlementActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or of another type; the quoted string
        // names the field in that error.
        target.mTvStart = Utils.findRequiredViewAsType(source, R.ViewIds.tv_start, "field 'mTvStart'", TextView.class);
        target.mTvEnd = Utils.findRequiredViewAsType(source, R.ViewIds.tv_end, "field 'mTvEnd'", TextView.class);
        target.mTvOrderId = Utils.findRequiredViewAsType(source, R.ViewIds.tv_order_id, "field 'mTvOrderId'", TextView.class);
        target.mTvBookTime = Utils.findRequiredViewAsType(source, R.ViewIds.tv_book_time, "field 'mTvBookTime'", TextView.class);
        target.mTvDrivenDistance = Utils.findRequiredViewAsType(source, R.ViewIds.tv_driven_distance, "field 'mTvDrivenDistance'", TextView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.ViewIds.tv_duration, "field 'mTvDuration'", TextView.class);
        target.mTvOrderIncome = Utils.findRequiredViewAsType(source, R.ViewIds.tv_order_income, "field 'mTvOrderIncome'", TextView.class);
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.ViewIds.tv_label, "field 'mTvLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.ViewIds.btn_finish, "method 'onViewClicked'");
        // The button is kept so that unbind can detach its listener later.
        clickView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so onViewClicked cannot run twice
        // from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderSettlementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail at the null check above.
        this.target = null;

        target.mTvStart = null;
        target.mTvEnd = null;
        target.mTvOrderId = null;
        target.mTvBookTime = null;
        target.mTvDrivenDistance = null;
        target.mTvDuration = null;
        target.mTvOrderIncome = null;
        target.mTvLabel = null;

        // Removing the listener stops the button from holding a reference back to the activity.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
