/*
 * Looks up four views of an EvaluateActivity inside a given root view and stores them in its
 * fields, then clears those fields again on unbind. The constructor has to run before the activity
 * reads the fields, and unbind may run only once per binding.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;

public class EvaluateActivity_ViewBinding implements Unbinder {
  private EvaluateActivity target;

  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here with a message
    // naming the field, so a changed layout shows up at bind time.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rl_evaluate = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rl_evaluate'", RecyclerView.class);
    target.rl_kong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rl_kong'", RelativeLayout.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateActivity target = this.target;
    // A second call throws because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding ends.
    target.loadLayout = null;
    target.rl_evaluate = null;
    target.rl_kong = null;
    target.tv_score = null;
  }
}
