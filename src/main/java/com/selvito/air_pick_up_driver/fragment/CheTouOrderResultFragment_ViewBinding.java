/*
 * Binds and releases CheTouOrderResultFragment's three annotated views: ButterKnife.bind finds
 * this class by the target's class name plus _ViewBinding, and the constructor assigns the refresh
 * layout, the list and the empty view from the inflated layout by id.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;

public class CheTouOrderResultFragment_ViewBinding implements Unbinder {
    private CheTouOrderResultFragment target;

    @UiThread
    public CheTouOrderResultFragment_ViewBinding(CheTouOrderResultFragment target, View source) {
        this.target = target;

        // The quoted field name goes into the error raised when the id is missing or the view has
        // another type.
        target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipe_load_layout, "field 'loadLayout'", SwipeToLoadLayout.class);
        target.rl_sending = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rl_sending'", RecyclerView.class);
        target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_sending_kjs, "field 'rl_kong'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheTouOrderResultFragment target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadLayout = null;
        target.rl_sending = null;
        target.rl_kong = null;
    }
}
