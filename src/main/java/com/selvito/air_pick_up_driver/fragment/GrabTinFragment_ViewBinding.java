/*
 * Finds the swipe-to-load container, the list and the empty-state layout in the given root view
 * and stores them in the fragment's fields. unbind later sets those fields back to null.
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

public class GrabTinFragment_ViewBinding implements Unbinder {
  private GrabTinFragment target;

  @UiThread
  public GrabTinFragment_ViewBinding(GrabTinFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name appears in that error message.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rl_sending = Utils.findRequiredViewAsType(source, R.id.rl_sending, "field 'rl_sending'", RecyclerView.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrabTinFragment target = this.target;
    // The target is set to null just below, so a second unbind call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.rl_sending = null;
    target.rl_kong = null;
  }
}
