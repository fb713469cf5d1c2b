/*
 * Binds the today-change fragment's radio group, recycler list and twelve score text views to
 * their layout ids through ButterKnife, assigning each straight onto the fragment's non-private
 * fields. unbind nulls them all again. The fragment triggers this binding from ButterKnife.bind in
 * initView, so these fields hold views only after that call.
 */
package com.pelvofen.netcar.fragment;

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
    private TodayChangeFragment target;

    @UiThread
    public TodayChangeFragment_ViewBinding(TodayChangeFragment target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field name when the id is missing from
        // source or the view has another type, so every id listed here must exist in the
        // fragment's layout.
        target.mRdgScore = Utils.findRequiredViewAsType(source, R.id.rdg_score, "field 'mRdgScore'", RadioGroup.class);
        // The list lives under swipe_target; the fragment later attaches its layout manager,
        // pinned-header decoration, adapter and scroll listener to it.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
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
        // Reading target into a local and clearing the field first makes a repeated unbind throw
        // instead of nulling the fields twice.
        TodayChangeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every listed field is null, so fragment code that touches these views,
        // including the network callbacks, depends on running between bind and unbind.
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
