/*
 * Connects MeFragment's annotated fields and click handler to views in the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * fragment. For clickable views it also keeps its own reference and installs a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind undoes all of this: it nulls
 * the fragment's fields and removes every listener it set, and it may run only once per binding.
 */
package com.selvito.air_pick_up_driver.fragment;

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
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MeFragment target;

  /**
   * Each viewXxx field keeps a clickable view so unbind can detach its listener after the
   * fragment's own field is nulled. rl_reporting, virtual_auth and composite_score have no
   * fragment field, so these fields are their only reference.
   */
  private View viewRlHistory;

  private View viewLlPerson;

  private View viewTvViewBalance;

  private View viewLlTotalAmount;

  private View viewLlWithdrawableAmount;

  private View viewRlEvaluate;

  private View viewRlSetting;

  private View viewRlVehicleCondition;

  private View viewIvMessage;

  private View viewBtnLogout;

  private View viewRlReporting;

  private View viewVirtualAuth;

  private View viewCompositeScore;

  /**
   * Must run on the UI thread. findRequiredView throws an exception naming the field and method
   * when an id is missing from source, so a layout that drops any of these ids fails at bind time.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // One reused local holds each clickable view between its lookup, its cast and its listener
    // setup.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_history, "field 'rl_history' and method 'onViewClicked'");
    target.rl_history = Utils.castView(view, R.id.rl_history, "field 'rl_history'", LinearLayout.class);
    viewRlHistory = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // its reset has run, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person, "field 'll_person' and method 'onViewClicked'");
    target.ll_person = Utils.castView(view, R.id.ll_person, "field 'll_person'", LinearLayout.class);
    viewLlPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are found and cast in one step and get no listener.
    target.iv_head_view = Utils.findRequiredViewAsType(source, R.id.iv_head_view, "field 'iv_head_view'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_order = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tv_order'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvWithdrawableAmount = Utils.findRequiredViewAsType(source, R.id.tvWithdrawableAmount, "field 'tvWithdrawableAmount'", TextView.class);
    target.tvFrozenAmount = Utils.findRequiredViewAsType(source, R.id.tvFrozenAmount, "field 'tvFrozenAmount'", TextView.class);
    target.tvSettlementAmount = Utils.findRequiredViewAsType(source, R.id.tvSettlementAmount, "field 'tvSettlementAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvViewBalance, "field 'tvViewBalance' and method 'onViewClicked'");
    target.tvViewBalance = Utils.castView(view, R.id.tvViewBalance, "field 'tvViewBalance'", TextView.class);
    viewTvViewBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTotalAmount, "field 'llTotalAmount' and method 'onViewClicked'");
    target.llTotalAmount = Utils.castView(view, R.id.llTotalAmount, "field 'llTotalAmount'", LinearLayout.class);
    viewLlTotalAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWithdrawableAmount, "field 'llWithdrawableAmount' and method 'onViewClicked'");
    target.llWithdrawableAmount = Utils.castView(view, R.id.llWithdrawableAmount, "field 'llWithdrawableAmount'", LinearLayout.class);
    viewLlWithdrawableAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_evaluate, "field 'rl_evaluate' and method 'onViewClicked'");
    target.rl_evaluate = Utils.castView(view, R.id.rl_evaluate, "field 'rl_evaluate'", LinearLayout.class);
    viewRlEvaluate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rl_setting' and method 'onViewClicked'");
    target.rl_setting = Utils.castView(view, R.id.rl_setting, "field 'rl_setting'", LinearLayout.class);
    viewRlSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vehicle_condition, "field 'rl_vehicle_condition' and method 'onViewClicked'");
    target.rl_vehicle_condition = Utils.castView(view, R.id.rl_vehicle_condition, "field 'rl_vehicle_condition'", LinearLayout.class);
    viewRlVehicleCondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only like the header views above: only the field is set, with no listener.
    target.iv_message_has_new = Utils.findRequiredViewAsType(source, R.id.iv_message_has_new, "field 'iv_message_has_new'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'iv_message' and method 'onViewClicked'");
    target.iv_message = Utils.castView(view, R.id.iv_message, "field 'iv_message'", ImageView.class);
    viewIvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The logout view is found under R.id.btn_logout and stored in btn_logout. It is
    // typed as plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btn_logout' and method 'onViewClicked'");
    target.btn_logout = view;
    viewBtnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three ids are bound only for clicks. The message names just the method because the
    // fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.rl_reporting, "method 'onViewClicked'");
    viewRlReporting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.virtual_auth, "method 'onViewClicked'");
    viewVirtualAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.composite_score, "method 'onViewClicked'");
    viewCompositeScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Fragment fields are nulled first, and listeners are removed afterwards through the viewXxx
   * references, which are still set at that point.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws, because the first call cleared target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching the listeners lets go of the anonymous classes that capture target, so the views
    // no longer keep the fragment reachable.
    viewRlHistory.setOnClickListener(null);
    viewRlHistory = null;
    viewLlPerson.setOnClickListener(null);
    viewLlPerson = null;
    viewTvViewBalance.setOnClickListener(null);
    viewTvViewBalance = null;
    viewLlTotalAmount.setOnClickListener(null);
    viewLlTotalAmount = null;
    viewLlWithdrawableAmount.setOnClickListener(null);
    viewLlWithdrawableAmount = null;
    viewRlEvaluate.setOnClickListener(null);
    viewRlEvaluate = null;
    viewRlSetting.setOnClickListener(null);
    viewRlSetting = null;
    viewRlVehicleCondition.setOnClickListener(null);
    viewRlVehicleCondition = null;
    viewIvMessage.setOnClickListener(null);
    viewIvMessage = null;
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;
    viewRlReporting.setOnClickListener(null);
    viewRlReporting = null;
    viewVirtualAuth.setOnClickListener(null);
    viewVirtualAuth = null;
    viewCompositeScore.setOnClickListener(null);
    viewCompositeScore = null;
  }
}
