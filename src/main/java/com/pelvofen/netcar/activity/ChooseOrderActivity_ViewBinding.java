/*
 * Assigns ChooseOrderActivity's seven annotated view fields from a given root view and clears them
 * in unbind. findRequiredViewAsType throws when an id is missing or its view has the wrong class,
 * so the layout must provide every one of them. unbind may run only once.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.MyRecyclerView;

public class ChooseOrderActivity_ViewBinding implements Unbinder {
    private ChooseOrderActivity target;

    @UiThread
    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
        this.target = target;

        target.chkNoOrder = Utils.findRequiredViewAsType(source, R.id.chk_no_order, "field 'chkNoOrder'", CheckBox.class);

        // The view at rl_order must be a MyRecyclerView, or a subclass of it, or this lookup
        // throws.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'mRecyclerView'", MyRecyclerView.class);

        // The swipe layout must be a SwipeToLoadLayout, because the activity registers its refresh
        // and load-more listeners on it.
        target.mSwipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'mSwipeToLoadLayout'", SwipeToLoadLayout.class);

        target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);

        target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);

        target.mIvEmptyNotice = Utils.findRequiredViewAsType(source, R.id.iv_empty_notice, "field 'mIvEmptyNotice'", ImageView.class);

        target.mTvEmptyNotice = Utils.findRequiredViewAsType(source, R.id.tv_empty_notice, "field 'mTvEmptyNotice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseOrderActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes any later unbind fail at the check above.
        this.target = null;

        target.chkNoOrder = null;

        target.mRecyclerView = null;

        target.mSwipeToLoadLayout = null;

        target.rl_kong = null;

        target.rlParent = null;

        target.mIvEmptyNotice = null;

        target.mTvEmptyNotice = null;
    }
}
