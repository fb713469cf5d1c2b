/*
 * Wires ChooseOrderActivity's seven annotated view fields, from the no-order checkbox and the
 * recycler list to the empty-state views, to the inflated layout, and clears them on unbind. Each
 * lookup fails with the quoted field name if the id is missing or has another view type. A second
 * unbind throws because target is already null.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.selvito.air_pick_up_driver.base_tools.MyRecyclerView;

public class ChooseOrderActivity_ViewBinding implements Unbinder {
  private ChooseOrderActivity target;

  @UiThread
  public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
    this.target = target;

    target.chkNoOrder = Utils.findRequiredViewAsType(source, R.id.chk_no_order, "field 'chkNoOrder'", CheckBox.class);
    // The recycler view is looked up as MyRecyclerView, so the layout must declare that class for
    // this id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", MyRecyclerView.class);
    target.mSwipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeToLoadLayout, "field 'mSwipeToLoadLayout'", SwipeToLoadLayout.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.mIvEmptyNotice = Utils.findRequiredViewAsType(source, R.id.mIvEmptyNotice, "field 'mIvEmptyNotice'", ImageView.class);
    target.mTvEmptyNotice = Utils.findRequiredViewAsType(source, R.id.mTvEmptyNotice, "field 'mTvEmptyNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields, so the binding stops holding the activity.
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
