/*
 * Ties the analysis fragment's recycler list and four score text views to their layout ids through
 * ButterKnife. The views are assigned straight onto the fragment's fields, and unbind clears them
 * again; unbind may run only once per binding.
 */
package com.pelvofen.netcar.fragment;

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

    @UiThread
    public OverallAnalysisFragment_ViewBinding(OverallAnalysisFragment target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name when the id is missing from source or the
        // view has another type, so the layout must contain every id listed here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_detail, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvGoodScore = Utils.findRequiredViewAsType(source, R.id.tv_good_score, "field 'mTvGoodScore'", TextView.class);
        target.mTvSubjectiveScore = Utils.findRequiredViewAsType(source, R.id.tv_subjective_score, "field 'mTvSubjectiveScore'", TextView.class);
        target.mTvObjectiveScore = Utils.findRequiredViewAsType(source, R.id.tv_objective_score, "field 'mTvObjectiveScore'", TextView.class);
        target.mTvInitScore = Utils.findRequiredViewAsType(source, R.id.tv_init_score, "field 'mTvInitScore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OverallAnalysisFragment target = this.target;
        // The target is read into a local and cleared before the fields are nulled, so a second
        // unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvGoodScore = null;
        target.mTvSubjectiveScore = null;
        target.mTvObjectiveScore = null;
        target.mTvInitScore = null;
    }
}
