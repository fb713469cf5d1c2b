/*
 * Binds OverallAnalysisFragment's list and four score text views by id, failing at once if any of
 * them is missing, and gives none of them a click listener. unbind nulls those fields and clears
 * target, so a second call throws.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class OverallAnalysisFragment_ViewBinding implements Unbinder {
  private OverallAnalysisFragment target;

  /**
   * Must run on the UI thread; each lookup both finds and casts the view to the field's type.
   */
  @UiThread
  public OverallAnalysisFragment_ViewBinding(OverallAnalysisFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvGoodScore = Utils.findRequiredViewAsType(source, R.id.tv_good_score, "field 'mTvGoodScore'", TextView.class);
    target.mTvSubjectiveScore = Utils.findRequiredViewAsType(source, R.id.tv_subjective_score, "field 'mTvSubjectiveScore'", TextView.class);
    target.mTvObjectiveScore = Utils.findRequiredViewAsType(source, R.id.tv_objective_score, "field 'mTvObjectiveScore'", TextView.class);
    target.mTvInitScore = Utils.findRequiredViewAsType(source, R.id.tv_init_Score, "field 'mTvInitScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverallAnalysisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvGoodScore = null;
    target.mTvSubjectiveScore = null;
    target.mTvObjectiveScore = null;
    target.mTvInitScore = null;
  }
}
