/*
 * Binder for CheTouOrderResultFragment. The constructor finds the swipe layout, the RecyclerView
 * and the empty-state layout in the source view by id and assigns them to the fragment's fields,
 * failing if one is missing or of another type. unbind sets those fields to null and drops the
 * target, so calling it twice throws IllegalStateException.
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

public class CheTouOrderResultFragment_ViewBinding implements Unbinder {
  private CheTouOrderResultFragment target;

  @UiThread
  public CheTouOrderResultFragment_ViewBinding(CheTouOrderResultFragment target, View source) {
    this.target = target;

    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rl_sending = Utils.findRequiredViewAsType(source, R.id.rl_sending, "field 'rl_sending'", RecyclerView.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheTouOrderResultFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.rl_sending = null;
    target.rl_kong = null;
  }
}
