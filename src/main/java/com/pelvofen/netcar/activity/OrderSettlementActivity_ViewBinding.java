/*
 * Connects OrderSettlementActivity's eight annotated text fields and its return-button click
 * handler to views in the source tree. unbind then nulls the fields and detaches the listener.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class OrderSettlementActivity_ViewBinding implements Unbinder {
  private OrderSettlementActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View returnButton;

  @UiThread
  public OrderSettlementActivity_ViewBinding(OrderSettlementActivity target, View source) {
    this.target = target;

    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    target.mTvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mTvOrderId'", TextView.class);
    target.mTvBookTime = Utils.findRequiredViewAsType(source, R.id.tv_book_time, "field 'mTvBookTime'", TextView.class);
    target.mTvDrivenDistance = Utils.findRequiredViewAsType(source, R.id.tv_driven_distance, "field 'mTvDrivenDistance'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvOrderIncome = Utils.findRequiredViewAsType(source, R.id.tv_order_income, "field 'mTvOrderIncome'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
    returnButton = view;
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, so onViewClicked
    // does not post the event or call finish twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSettlementActivity target = this.target;
    // A second call fails because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStart = null;
    target.mTvEnd = null;
    target.mTvOrderId = null;
    target.mTvBookTime = null;
    target.mTvDrivenDistance = null;
    target.mTvDuration = null;
    target.mTvOrderIncome = null;
    target.mTvLabel = null;

    // Removing the listener drops the button's reference to the anonymous listener, which calls
    // through to target.
    returnButton.setOnClickListener(null);
    returnButton = null;
  }
}
