/*
 * Fills the three view fields of GrabTinFragment from an inflated view by id, and clears them
 * again on unbind.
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

public class GrabTinFragment_ViewBinding implements Unbinder {
  private GrabTinFragment target;

  @UiThread
  public GrabTinFragment_ViewBinding(GrabTinFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // lacking these views fails at bind time.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rl_sending = Utils.findRequiredViewAsType(source, R.id.rl_sending, "field 'rl_sending'", RecyclerView.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrabTinFragment target = this.target;
    // Because target is nulled here, a second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.rl_sending = null;
    target.rl_kong = null;
  }
}
