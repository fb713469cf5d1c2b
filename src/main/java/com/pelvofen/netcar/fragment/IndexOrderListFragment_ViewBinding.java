/*
 * Looks up the fragment's three annotated views by id in the inflated root, casts each to its
 * field type and stores it on the target; a missing view or wrong type fails at binding. unbind
 * nulls those fields and the target reference.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;

public class IndexOrderListFragment_ViewBinding implements Unbinder {
  private IndexOrderListFragment target;

  @UiThread
  public IndexOrderListFragment_ViewBinding(IndexOrderListFragment target, View source) {
    this.target = target;

    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rl_today = Utils.findRequiredViewAsType(source, R.id.rl_pick, "field 'rl_today'", RecyclerView.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexOrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets a second unbind detect the repeat and throw.
    this.target = null;

    target.loadLayout = null;
    target.rl_today = null;
    target.rl_kong = null;
  }
}
