/*
 * Finds the views of NewOrderDetailActivity by id under a root view and assigns them to its
 * fields. It also routes clicks on the retry row and the map full-view icon to
 * target.onViewClicked. unbind reverses all of this: it nulls every field and removes both click
 * listeners, so the views no longer hold the anonymous listeners that capture the activity.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.pelvofen.netcar.R;

public class NewOrderDetailActivity_ViewBinding implements Unbinder {
  private NewOrderDetailActivity target;

  /**
   * Kept so that unbind can detach the click listener from the retry row.
   */
  private View view2131363779;

  /**
   * Kept so that unbind can detach the click listener from the map full-view icon.
   */
  private View view2131363561;

  @UiThread
  public NewOrderDetailActivity_ViewBinding(final NewOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mapContent = Utils.findRequiredViewAsType(source, R.id.map_content, "field 'mapContent'", FrameLayout.class);
    target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fragmentContent'", FrameLayout.class);
    // findRequiredView and castView are separate steps, so the same View can both fill the field
    // and receive a listener. The description names both the field and the click method for the
    // error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_retry, "field 'llRetry' and method 'onViewClicked'");
    target.llRetry = Utils.castView(view, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
    view2131363779 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run the re-enable
    // it posted after the first one, so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share onViewClicked, which must tell them apart by the View it
        // receives.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map_full_view, "field 'ivMapFullView' and method 'onViewClicked'");
    target.ivMapFullView = Utils.castView(view, R.id.iv_map_full_view, "field 'ivMapFullView'", ImageView.class);
    view2131363561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining lookups only assign fields. Any missing id or mismatched type makes the
    // constructor throw, so the layout must provide every one of them.
    target.tvFlight = Utils.findRequiredViewAsType(source, R.id.tv_flight, "field 'tvFlight'", TextView.class);
    target.tvStarAddress = Utils.findRequiredViewAsType(source, R.id.tv_star_address, "field 'tvStarAddress'", TextView.class);
    target.ivStartStatus = Utils.findRequiredViewAsType(source, R.id.iv_start_status, "field 'ivStartStatus'", ImageView.class);
    target.tvStartStatusText = Utils.findRequiredViewAsType(source, R.id.tv_start_status_text, "field 'tvStartStatusText'", TextView.class);
    target.tvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
    target.ivEndStatus = Utils.findRequiredViewAsType(source, R.id.iv_end_status, "field 'ivEndStatus'", ImageView.class);
    target.tvEndStatusText = Utils.findRequiredViewAsType(source, R.id.tv_end_status_text, "field 'tvEndStatusText'", TextView.class);
    target.llOrderContainer = Utils.findRequiredViewAsType(source, R.id.ll_order_container, "field 'llOrderContainer'", FrameLayout.class);
    target.rlOrderHeader = Utils.findRequiredViewAsType(source, R.id.rl_order_header, "field 'rlOrderHeader'", RelativeLayout.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvHeaderBookTime = Utils.findRequiredViewAsType(source, R.id.tv_header_book_time, "field 'tvHeaderBookTime'", TextView.class);
    target.llOrderContentExpandable = Utils.findRequiredViewAsType(source, R.id.ll_order_content_expandable, "field 'llOrderContentExpandable'", LinearLayout.class);
    target.ivExpandCollapse = Utils.findRequiredViewAsType(source, R.id.iv_expand_collapse, "field 'ivExpandCollapse'", ImageView.class);
    target.rlExpandCollapseRow = Utils.findRequiredViewAsType(source, R.id.rl_expand_collapse_row, "field 'rlExpandCollapseRow'", RelativeLayout.class);
    // The type check uses the library's SlideToConfirm class, so the layout must declare that
    // class or a subclass for this id.
    target.slideToConfirm = Utils.findRequiredViewAsType(source, R.id.slide_to_confirm, "field 'slideToConfirm'", SlideToConfirm.class);
    target.llWayPoints = Utils.findRequiredViewAsType(source, R.id.ll_way_points, "field 'llWayPoints'", LinearLayout.class);
    target.llRouteInfo = Utils.findRequiredViewAsType(source, R.id.ll_route_info, "field 'llRouteInfo'", LinearLayout.class);
    target.tvRouteDistance = Utils.findRequiredViewAsType(source, R.id.tv_route_distance, "field 'tvRouteDistance'", TextView.class);
    target.tvRouteTime = Utils.findRequiredViewAsType(source, R.id.tv_route_time, "field 'tvRouteTime'", TextView.class);
    target.llDelayTime = Utils.findRequiredViewAsType(source, R.id.ll_delay_time, "field 'llDelayTime'", LinearLayout.class);
    target.tvDelayTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_delay_time_label, "field 'tvDelayTimeLabel'", TextView.class);
    target.tvDelayTime = Utils.findRequiredViewAsType(source, R.id.tv_delay_time, "field 'tvDelayTime'", TextView.class);
    target.llSettlementInfo = Utils.findRequiredViewAsType(source, R.id.ll_settlement_info, "field 'llSettlementInfo'", LinearLayout.class);
    target.tvSettlementMileage = Utils.findRequiredViewAsType(source, R.id.tv_settlement_mileage, "field 'tvSettlementMileage'", TextView.class);
    target.tvSettlementDuration = Utils.findRequiredViewAsType(source, R.id.tv_settlement_duration, "field 'tvSettlementDuration'", TextView.class);
    target.llHighwayFeeContainer = Utils.findRequiredViewAsType(source, R.id.ll_highway_fee_container, "field 'llHighwayFeeContainer'", LinearLayout.class);
    target.tvSettlementHighwayFee = Utils.findRequiredViewAsType(source, R.id.tv_settlement_highway_fee, "field 'tvSettlementHighwayFee'", TextView.class);
    target.ivEditHighwayFee = Utils.findRequiredViewAsType(source, R.id.iv_edit_highway_fee, "field 'ivEditHighwayFee'", ImageView.class);
    target.tvHighwayFeeTip = Utils.findRequiredViewAsType(source, R.id.tv_highway_fee_tip, "field 'tvHighwayFeeTip'", TextView.class);
    target.tvSettlementIncome = Utils.findRequiredViewAsType(source, R.id.tv_settlement_income, "field 'tvSettlementIncome'", TextView.class);
    target.tvHighwayFeeIncluded = Utils.findRequiredViewAsType(source, R.id.tv_highway_fee_included, "field 'tvHighwayFeeIncluded'", TextView.class);
    target.ivOrderSettlementFinish = Utils.findRequiredViewAsType(source, R.id.iv_order_settlement_finish, "field 'ivOrderSettlementFinish'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderDetailActivity target = this.target;
    // A second unbind throws here, because target is cleared just below before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, so its code must treat every bound field
    // as null.
    target.mapContent = null;
    target.fragmentContent = null;
    target.llRetry = null;
    target.ivMapFullView = null;
    target.tvFlight = null;
    target.tvStarAddress = null;
    target.ivStartStatus = null;
    target.tvStartStatusText = null;
    target.tvEndAddress = null;
    target.ivEndStatus = null;
    target.tvEndStatusText = null;
    target.llOrderContainer = null;
    target.rlOrderHeader = null;
    target.tvOrderTitle = null;
    target.tvOrderStatus = null;
    target.tvHeaderBookTime = null;
    target.llOrderContentExpandable = null;
    target.ivExpandCollapse = null;
    target.rlExpandCollapseRow = null;
    target.slideToConfirm = null;
    target.llWayPoints = null;
    target.llRouteInfo = null;
    target.tvRouteDistance = null;
    target.tvRouteTime = null;
    target.llDelayTime = null;
    target.tvDelayTimeLabel = null;
    target.tvDelayTime = null;
    target.llSettlementInfo = null;
    target.tvSettlementMileage = null;
    target.tvSettlementDuration = null;
    target.llHighwayFeeContainer = null;
    target.tvSettlementHighwayFee = null;
    target.ivEditHighwayFee = null;
    target.tvHighwayFeeTip = null;
    target.tvSettlementIncome = null;
    target.tvHighwayFeeIncluded = null;
    target.ivOrderSettlementFinish = null;

    // Removing the listeners breaks the link from each view back to target held by the anonymous
    // classes. The stored view references are cleared afterwards.
    view2131363779.setOnClickListener(null);
    view2131363779 = null;
    view2131363561.setOnClickListener(null);
    view2131363561 = null;
  }
}
