/*
 * Looks up the eighteen views MyBalanceActivity uses and stores them in its fields: the
 * swipe-to-load container, the balance list, the empty-state and no-more-data views, the summary
 * and amount texts, the year and month figures, the wallet tab strip and two buttons. unbind sets
 * all of them back to null. No click listeners are attached here, so the activity must set up any
 * tap handling for these views itself. The instance keeps the activity in target until unbind,
 * which refuses to run twice.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;

public class MyBalanceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it both as the object to clear and as the
   * sign that clearing has not happened yet.
   */
  private MyBalanceActivity target;

  @UiThread
  public MyBalanceActivity_ViewBinding(MyBalanceActivity target, View source) {
    this.target = target;

    // Each call requires the view to exist in source with the given type. If the layout lacks it
    // or it is another class, binding fails and the message quotes the field name, rather than
    // leaving a null field.
    target.loadLayout = Utils.findRequiredViewAsType(source, 2131364666, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rvBalance = Utils.findRequiredViewAsType(source, 2131364523, "field 'rvBalance'", RecyclerView.class);
    target.rlKong = Utils.findRequiredViewAsType(source, 2131364432, "field 'rlKong'", RelativeLayout.class);
    target.tvNoMoreData = Utils.findRequiredViewAsType(source, 2131364948, "field 'tvNoMoreData'", TextView.class);
    target.tvSummaryTip = Utils.findRequiredViewAsType(source, 2131365053, "field 'tvSummaryTip'", TextView.class);
    target.tvTotalAmountValue = Utils.findRequiredViewAsType(source, 2131365064, "field 'tvTotalAmountValue'", TextView.class);
    target.mTvWithdrawCash = Utils.findRequiredViewAsType(source, 2131365088, "field 'mTvWithdrawCash'", TextView.class);
    target.mTvFrozenCash = Utils.findRequiredViewAsType(source, 2131364918, "field 'mTvFrozenCash'", TextView.class);
    target.mTvSettlementAmount = Utils.findRequiredViewAsType(source, 2131365039, "field 'mTvSettlementAmount'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, 2131365089, "field 'tvYear'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, 2131364936, "field 'tvMonth'", TextView.class);
    target.mTvMonthIncome = Utils.findRequiredViewAsType(source, 2131364937, "field 'mTvMonthIncome'", TextView.class);
    target.mTvMonthOut = Utils.findRequiredViewAsType(source, 2131364938, "field 'mTvMonthOut'", TextView.class);
    target.tvWalletType = Utils.findRequiredViewAsType(source, 2131365083, "field 'tvWalletType'", TextView.class);
    target.llWalletTabs = Utils.findRequiredViewAsType(source, 2131363802, "field 'llWalletTabs'", LinearLayout.class);
    target.hsvWalletTabs = Utils.findRequiredViewAsType(source, 2131363364, "field 'hsvWalletTabs'", HorizontalScrollView.class);
    // These two buttons are looked up through R.id constants while the others use literal ids; an
    // error names the field quoted here.
    target.btnTransfer = Utils.findRequiredViewAsType(source, R.id.tv_payout_title, "field 'btnTransfer'", Button.class);
    target.btnWithdrawCash = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'btnWithdrawCash'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields, so any later call hits the check above.
    this.target = null;

    // Every field set in the constructor is cleared here, which drops the references to views of
    // the old layout.
    target.loadLayout = null;
    target.rvBalance = null;
    target.rlKong = null;
    target.tvNoMoreData = null;
    target.tvSummaryTip = null;
    target.tvTotalAmountValue = null;
    target.mTvWithdrawCash = null;
    target.mTvFrozenCash = null;
    target.mTvSettlementAmount = null;
    target.tvYear = null;
    target.tvMonth = null;
    target.mTvMonthIncome = null;
    target.mTvMonthOut = null;
    target.tvWalletType = null;
    target.llWalletTabs = null;
    target.hsvWalletTabs = null;
    target.btnTransfer = null;
    target.btnWithdrawCash = null;
  }
}
