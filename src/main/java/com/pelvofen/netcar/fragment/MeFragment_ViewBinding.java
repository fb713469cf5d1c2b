/*
 * Connects MeFragment to the views of its inflated layout. The constructor looks up each annotated
 * id in source, assigns the view to the fragment field, and gives each clickable view a debounced
 * listener that forwards to onViewClicked. Clicked views are also kept in private fields of this
 * object, because unbind must reach them to remove their listeners after the fragment fields are
 * nulled. The constructor must run on the UI thread before the fragment touches any bound field,
 * and unbind may be called only once.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.CircleImageView;
import com.pelvofen.netcar.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private MeFragment target;

  /**
   * Each View field below holds one clicked view so unbind can detach its listener. The fragment's
   * own fields cannot serve for this, because unbind nulls them first and four of the ids have no
   * fragment field.
   */
  private View rlHistoryView;

  private View llPersonView;

  private View tvViewBalanceView;

  private View llTotalAmountView;

  private View llWithdrawableAmountView;

  private View rlEvaluateView;

  private View rlSettingView;

  private View rlVehicleConditionView;

  private View ivMessageView;

  private View btnLogoutView;

  private View rlGoodsView;

  private View rlHomeAddressView;

  private View llVirtualAuthView;

  private View llScoreView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Views that are both fields and click targets use findRequiredView followed by castView, so
    // the same View object serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.rl_history, "field 'rl_history' and method 'onViewClicked'");
    target.rl_history = Utils.castView(view, R.id.rl_history, "field 'rl_history'", LinearLayout.class);
    rlHistoryView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click on any listener
    // of this kind is still being handled, so a fast double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person, "field 'll_person' and method 'onViewClicked'");
    target.ll_person = Utils.castView(view, R.id.ll_person, "field 'll_person'", LinearLayout.class);
    llPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only displayed use findRequiredViewAsType, which finds the view and checks
    // its class in one call, and they get no listener.
    target.iv_head_view = Utils.findRequiredViewAsType(source, R.id.iv_head_view, "field 'iv_head_view'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_order = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tv_order'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.tvWithdrawableAmount = Utils.findRequiredViewAsType(source, R.id.tv_withdrawable_amount, "field 'tvWithdrawableAmount'", TextView.class);
    target.tvFrozenAmount = Utils.findRequiredViewAsType(source, R.id.tv_frozen_amount, "field 'tvFrozenAmount'", TextView.class);
    target.tvSettlementAmount = Utils.findRequiredViewAsType(source, R.id.tv_settlement_amount, "field 'tvSettlementAmount'", TextView.class);
    // tvViewBalance, llTotalAmount and llWithdrawableAmount each get their own listener, but
    // onViewClicked sends all three to the same balance screen.
    view = Utils.findRequiredView(source, R.id.tv_view_balance, "field 'tvViewBalance' and method 'onViewClicked'");
    target.tvViewBalance = Utils.castView(view, R.id.tv_view_balance, "field 'tvViewBalance'", TextView.class);
    tvViewBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_total_amount, "field 'llTotalAmount' and method 'onViewClicked'");
    target.llTotalAmount = Utils.castView(view, R.id.ll_total_amount, "field 'llTotalAmount'", LinearLayout.class);
    llTotalAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_withdrawable_amount, "field 'llWithdrawableAmount' and method 'onViewClicked'");
    target.llWithdrawableAmount = Utils.castView(view, R.id.ll_withdrawable_amount, "field 'llWithdrawableAmount'", LinearLayout.class);
    llWithdrawableAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_evaluate, "field 'rl_evaluate' and method 'onViewClicked'");
    target.rl_evaluate = Utils.castView(view, R.id.rl_evaluate, "field 'rl_evaluate'", LinearLayout.class);
    rlEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rl_setting' and method 'onViewClicked'");
    target.rl_setting = Utils.castView(view, R.id.rl_setting, "field 'rl_setting'", LinearLayout.class);
    rlSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The vehicle-condition row also forwards to onViewClicked; the screen it opens depends on two
    // server requests made in MeFragment.
    view = Utils.findRequiredView(source, R.id.rl_vehicle_condition, "field 'rl_vehicle_condition' and method 'onViewClicked'");
    target.rl_vehicle_condition = Utils.castView(view, R.id.rl_vehicle_condition, "field 'rl_vehicle_condition'", LinearLayout.class);
    rlVehicleConditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_message_has_new = Utils.findRequiredViewAsType(source, R.id.iv_message_has_new, "field 'iv_message_has_new'", TextView.class);
    // This listener on iv_message is replaced if MeFragment.initData later sets its own listener
    // on the same view.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'iv_message' and method 'onViewClicked'");
    target.iv_message = Utils.castView(view, R.id.iv_message, "field 'iv_message'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btn_logout' and method 'onViewClicked'");
    // btn_logout is declared as a plain View in MeFragment, so no cast is needed and any view
    // class is accepted for this id.
    target.btn_logout = view;
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_goods, rl_home_address, ll_virtual_auth and ll_score have no field in MeFragment. Only
    // the view reference kept here lets unbind reach their listeners.
    view = Utils.findRequiredView(source, R.id.rl_goods, "method 'onViewClicked'");
    rlGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_home_address, "method 'onViewClicked'");
    rlHomeAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_virtual_auth, "method 'onViewClicked'");
    llVirtualAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_score, "method 'onViewClicked'");
    llScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is already null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields drops its references to the view tree, so no bound field may be
    // used after unbind.
    target.rl_history = null;
    target.ll_person = null;
    target.iv_head_view = null;
    target.tv_name = null;
    target.tv_car_number = null;
    target.tv_car_type = null;
    target.tv_score = null;
    target.tv_order = null;
    target.tvTotalAmount = null;
    target.tvWithdrawableAmount = null;
    target.tvFrozenAmount = null;
    target.tvSettlementAmount = null;
    target.tvViewBalance = null;
    target.llTotalAmount = null;
    target.llWithdrawableAmount = null;
    target.rl_evaluate = null;
    target.rl_setting = null;
    target.rl_vehicle_condition = null;
    target.iv_message_has_new = null;
    target.iv_message = null;
    target.btn_logout = null;

    // Removing each listener leaves the view with no callback into the fragment, and the reference
    // is then dropped.
    rlHistoryView.setOnClickListener(null);
    rlHistoryView = null;
    llPersonView.setOnClickListener(null);
    llPersonView = null;
    tvViewBalanceView.setOnClickListener(null);
    tvViewBalanceView = null;
    llTotalAmountView.setOnClickListener(null);
    llTotalAmountView = null;
    llWithdrawableAmountView.setOnClickListener(null);
    llWithdrawableAmountView = null;
    rlEvaluateView.setOnClickListener(null);
    rlEvaluateView = null;
    rlSettingView.setOnClickListener(null);
    rlSettingView = null;
    rlVehicleConditionView.setOnClickListener(null);
    rlVehicleConditionView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    rlGoodsView.setOnClickListener(null);
    rlGoodsView = null;
    rlHomeAddressView.setOnClickListener(null);
    rlHomeAddressView = null;
    llVirtualAuthView.setOnClickListener(null);
    llVirtualAuthView = null;
    llScoreView.setOnClickListener(null);
    llScoreView = null;
  }
}
