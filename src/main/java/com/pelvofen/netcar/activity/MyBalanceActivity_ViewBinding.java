/*
 * Fills eighteen fields of MyBalanceActivity with views found by id under a source view, and sets
 * them back to null in unbind. It registers no listeners, so unbinding only resets fields, and a
 * second unbind throws because target is already null. Each lookup throws if the id is absent or
 * the view has another type. The layout the activity inflates must therefore contain every id
 * listed here, each with the stated class.
 */
package com.pelvofen.netcar.activity;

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
   * Set by the constructor and cleared first in unbind; a null value here marks that the bindings
   * are gone.
   */
  private MyBalanceActivity target;

  @UiThread
  public MyBalanceActivity_ViewBinding(MyBalanceActivity target, View source) {
    this.target = target;

    // Field names and view ids do not always match: loadLayout comes from swipeToLoadLayout, and
    // several money fields below come from ids ending in _value. Renaming an id changes only the
    // lookup, while renaming a field means changing it both here and in unbind.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'loadLayout'", SwipeToLoadLayout.class);
    target.rvBalance = Utils.findRequiredViewAsType(source, R.id.rv_balance, "field 'rvBalance'", RecyclerView.class);
    target.rlKong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'rlKong'", RelativeLayout.class);
    target.tvNoMoreData = Utils.findRequiredViewAsType(source, R.id.tv_no_more_data, "field 'tvNoMoreData'", TextView.class);
    target.tvSummaryTip = Utils.findRequiredViewAsType(source, R.id.tv_summary_tip, "field 'tvSummaryTip'", TextView.class);
    target.tvTotalAmountValue = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmountValue'", TextView.class);
    target.mTvWithdrawCash = Utils.findRequiredViewAsType(source, R.id.tv_withdrawable_amount_value, "field 'mTvWithdrawCash'", TextView.class);
    target.mTvFrozenCash = Utils.findRequiredViewAsType(source, R.id.tv_frozen_amount_value, "field 'mTvFrozenCash'", TextView.class);
    target.mTvSettlementAmount = Utils.findRequiredViewAsType(source, R.id.tv_settlement_amount_value, "field 'mTvSettlementAmount'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.mTvMonthIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_income, "field 'mTvMonthIncome'", TextView.class);
    target.mTvMonthOut = Utils.findRequiredViewAsType(source, R.id.tv_month_out, "field 'mTvMonthOut'", TextView.class);
    target.tvWalletType = Utils.findRequiredViewAsType(source, R.id.tv_wallet_type, "field 'tvWalletType'", TextView.class);
    // The wallet tabs are held twice: llWalletTabs as a LinearLayout and hsvWalletTabs as a
    // HorizontalScrollView, each with its own id and type check.
    target.llWalletTabs = Utils.findRequiredViewAsType(source, R.id.ll_wallet_tabs, "field 'llWalletTabs'", LinearLayout.class);
    target.hsvWalletTabs = Utils.findRequiredViewAsType(source, R.id.hsv_wallet_tabs, "field 'hsvWalletTabs'", HorizontalScrollView.class);
    target.btnTransfer = Utils.findRequiredViewAsType(source, R.id.btn_transfer, "field 'btnTransfer'", Button.class);
    target.btnWithdrawCash = Utils.findRequiredViewAsType(source, R.id.btn_withdraw_cash, "field 'btnWithdrawCash'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBalanceActivity target = this.target;
    // The guard comes before any field is touched, so a repeated call fails without clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views found in the constructor.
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
