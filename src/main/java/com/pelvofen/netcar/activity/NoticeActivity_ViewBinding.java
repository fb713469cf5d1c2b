/*
 * Binds NoticeActivity's three views by id from the given root. Each lookup throws
 * IllegalStateException when the id is missing or the view type differs. No click listeners are
 * attached.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity activity;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity activity, View view) {
    this.activity = activity;
    activity.loadLayout = Utils.findRequiredViewAsType(view, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    activity.rv_notice = Utils.findRequiredViewAsType(view, R.id.rv_notice, "field 'rv_notice'", RecyclerView.class);
    activity.rl_kong = Utils.findRequiredViewAsType(view, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
  }

  /**
   * Clears activity first, so a second call throws, and then nulls the three bound fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.loadLayout = null;
    target.rv_notice = null;
    target.rl_kong = null;
  }
}
