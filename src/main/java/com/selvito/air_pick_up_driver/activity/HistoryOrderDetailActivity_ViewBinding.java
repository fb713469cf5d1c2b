/*
 * Binds HistoryOrderDetailActivity's annotated view fields in the ButterKnife style. The
 * constructor looks up each id in the given root view and assigns the typed result to the
 * activity's field. unbind clears those fields again and can be called only once.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class HistoryOrderDetailActivity_ViewBinding implements Unbinder {
  private HistoryOrderDetailActivity target;

  @UiThread
  public HistoryOrderDetailActivity_ViewBinding(HistoryOrderDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the text names the field in that error.
    target.mapContent = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContent'", FrameLayout.class);
    target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fragment_content, "field 'fragmentContent'", FrameLayout.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    target.mTvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mTvOrderId'", TextView.class);
    target.mTvBookTime = Utils.findRequiredViewAsType(source, R.id.tv_book_time, "field 'mTvBookTime'", TextView.class);
    target.mTvDrivenDistance = Utils.findRequiredViewAsType(source, R.id.tv_driven_distance, "field 'mTvDrivenDistance'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvOrderIncome = Utils.findRequiredViewAsType(source, R.id.tv_order_income, "field 'mTvOrderIncome'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryOrderDetailActivity target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding no longer holds a reference to the
    // activity.
    this.target = null;

    target.mapContent = null;
    target.fragmentContent = null;
    target.mTvStart = null;
    target.mTvEnd = null;
    target.mTvOrderId = null;
    target.mTvBookTime = null;
    target.mTvDrivenDistance = null;
    target.mTvDuration = null;
    target.mTvOrderIncome = null;
    target.mTvLabel = null;
  }
}
