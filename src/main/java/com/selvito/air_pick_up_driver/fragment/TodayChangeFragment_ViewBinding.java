/*
 * Butter Knife binder for TodayChangeFragment. The constructor looks up fourteen required views in
 * the source by id and assigns them to the fragment's fields. unbind clears the binder's target
 * and then sets those same fields to null. It has to be constructed after the layout holding these
 * ids is inflated, because each lookup throws when its id is missing or the view has the wrong
 * type.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class TodayChangeFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings have already been cleared.
   */
  private TodayChangeFragment target;

  @UiThread
  public TodayChangeFragment_ViewBinding(TodayChangeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType checks that the view is present and also casts it, so an id on a
    // different widget type fails here and not at first use.
    target.mRdgScore = Utils.findRequiredViewAsType(source, R.id.rdgScore, "field 'mRdgScore'", RadioGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The three total views and nine breakdown views bound from here on are the ones
    // bindChangeSummary writes to.
    target.mTvNewScore = Utils.findRequiredViewAsType(source, R.id.tv_new_score, "field 'mTvNewScore'", TextView.class);
    target.mTvOldScore = Utils.findRequiredViewAsType(source, R.id.tv_old_score, "field 'mTvOldScore'", TextView.class);
    target.mTvChangeScore = Utils.findRequiredViewAsType(source, R.id.tv_change_score, "field 'mTvChangeScore'", TextView.class);
    target.mTvNewGoodScore = Utils.findRequiredViewAsType(source, R.id.tv_new_good_score, "field 'mTvNewGoodScore'", TextView.class);
    target.mTvNewNegativeScore = Utils.findRequiredViewAsType(source, R.id.tv_new_negative_score, "field 'mTvNewNegativeScore'", TextView.class);
    target.mTvNewInitScore = Utils.findRequiredViewAsType(source, R.id.tv_new_init_score, "field 'mTvNewInitScore'", TextView.class);
    target.mTvOldGoodScore = Utils.findRequiredViewAsType(source, R.id.tv_old_good_score, "field 'mTvOldGoodScore'", TextView.class);
    target.mTvOldNegativeScore = Utils.findRequiredViewAsType(source, R.id.tv_old_negative_score, "field 'mTvOldNegativeScore'", TextView.class);
    target.mTvOldInitScore = Utils.findRequiredViewAsType(source, R.id.tv_old_init_score, "field 'mTvOldInitScore'", TextView.class);
    target.mTvChangeGoodScore = Utils.findRequiredViewAsType(source, R.id.tv_change_good_score, "field 'mTvChangeGoodScore'", TextView.class);
    target.mTvChangeNegativeScore = Utils.findRequiredViewAsType(source, R.id.tv_change_negative_score, "field 'mTvChangeNegativeScore'", TextView.class);
    target.mTvChangeInitScore = Utils.findRequiredViewAsType(source, R.id.tv_change_init_score, "field 'mTvChangeInitScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayChangeFragment target = this.target;
    // A repeated unbind throws rather than clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's fields are null, so any later access to these views throws
    // NullPointerException.
    target.mRdgScore = null;
    target.mRecyclerView = null;
    target.mTvNewScore = null;
    target.mTvOldScore = null;
    target.mTvChangeScore = null;
    target.mTvNewGoodScore = null;
    target.mTvNewNegativeScore = null;
    target.mTvNewInitScore = null;
    target.mTvOldGoodScore = null;
    target.mTvOldNegativeScore = null;
    target.mTvOldInitScore = null;
    target.mTvChangeGoodScore = null;
    target.mTvChangeNegativeScore = null;
    target.mTvChangeInitScore = null;
  }
}
