/*
 * Binds the order detail screen's layout to NewOrderDetailActivity. The constructor looks up each
 * view by id under the given root and stores it in the matching activity field. It attaches click
 * listeners that all forward to activity.onViewClicked. Four clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners later. unbind may run only once:
 * it nulls every activity field the constructor set and removes the listeners, after which this
 * object holds no views.
 */
package com.pelvofen.netcar.activity;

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
  /**
   * Target whose fields get filled in. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private NewOrderDetailActivity activity;

  /**
   * These clickable views are kept only so that unbind can clear their listeners. The activity
   * fields would not be enough, because unbind nulls those first and btn_toggle_route has no
   * activity field at all.
   */
  private View llRetryView;

  private View ivMapFullViewView;

  private View ivLocateMeView;

  private View toggleRouteView;

  /**
   * Runs on the main thread, after the layout under view is inflated. Each findRequired lookup
   * throws IllegalStateException naming the field when an id is missing or the view has the wrong
   * type, so a layout lacking any of these ids fails here and not on first use.
   */
  @UiThread
  public NewOrderDetailActivity_ViewBinding(NewOrderDetailActivity activity, View view) {
    this.activity = activity;
    activity.mapContent = Utils.findRequiredViewAsType(view, R.id.map_container, "field 'mapContent'", FrameLayout.class);
    activity.fragmentContent = Utils.findRequiredViewAsType(view, R.id.fragment_content, "field 'fragmentContent'", FrameLayout.class);
    // Clickable fields take two steps. findRequiredView fetches the plain View that gets the
    // listener, then castView checks its type for the activity field. The description names both
    // uses, so an error points at the field and at the click method.
    View retry = Utils.findRequiredView(view, R.id.ll_retry, "field 'llRetry' and method 'onViewClicked'");
    activity.llRetry = Utils.castView(retry, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
    llRetryView = retry;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable post runs on the
    // main thread, so a quick double tap reaches onViewClicked once. All four listeners call the
    // same handler, and the clicked view passed in is the only thing that tells them apart.
    retry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View mapFullView = Utils.findRequiredView(view, R.id.iv_map_full_view, "field 'ivMapFullView' and method 'onViewClicked'");
    activity.ivMapFullView = Utils.castView(mapFullView, R.id.iv_map_full_view, "field 'ivMapFullView'", ImageView.class);
    ivMapFullViewView = mapFullView;
    mapFullView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View locateMe = Utils.findRequiredView(view, R.id.iv_locate_me, "field 'ivLocateMe' and method 'onViewClicked'");
    activity.ivLocateMe = Utils.castView(locateMe, R.id.iv_locate_me, "field 'ivLocateMe'", ImageView.class);
    ivLocateMeView = locateMe;
    locateMe.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Display-only views are bound with a single typed lookup and get no listener.
    activity.tvFlight = Utils.findRequiredViewAsType(view, R.id.tv_flight, "field 'tvFlight'", TextView.class);
    activity.tvStarAddress = Utils.findRequiredViewAsType(view, R.id.tv_star_address, "field 'tvStarAddress'", TextView.class);
    activity.ivStartStatus = Utils.findRequiredViewAsType(view, R.id.iv_start_status, "field 'ivStartStatus'", ImageView.class);
    activity.tvStartStatusText = Utils.findRequiredViewAsType(view, R.id.tv_start_status_text, "field 'tvStartStatusText'", TextView.class);
    activity.tvEndAddress = Utils.findRequiredViewAsType(view, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
    activity.ivEndStatus = Utils.findRequiredViewAsType(view, R.id.iv_end_status, "field 'ivEndStatus'", ImageView.class);
    activity.tvEndStatusText = Utils.findRequiredViewAsType(view, R.id.tv_end_status_text, "field 'tvEndStatusText'", TextView.class);
    activity.llOrderContainer = Utils.findRequiredViewAsType(view, R.id.ll_order_container, "field 'llOrderContainer'", FrameLayout.class);
    activity.rlOrderHeader = Utils.findRequiredViewAsType(view, R.id.rl_order_header, "field 'rlOrderHeader'", RelativeLayout.class);
    activity.tvOrderTitle = Utils.findRequiredViewAsType(view, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    activity.tvOrderStatus = Utils.findRequiredViewAsType(view, R.id.tv_order_status_text, "field 'tvOrderStatus'", TextView.class);
    activity.tvHeaderBookTime = Utils.findRequiredViewAsType(view, R.id.tv_header_book_time, "field 'tvHeaderBookTime'", TextView.class);
    activity.llOrderContentExpandable = Utils.findRequiredViewAsType(view, R.id.ll_order_content_expandable, "field 'llOrderContentExpandable'", LinearLayout.class);
    activity.ivExpandCollapse = Utils.findRequiredViewAsType(view, R.id.iv_expand_collapse, "field 'ivExpandCollapse'", ImageView.class);
    activity.rlExpandCollapseRow = Utils.findRequiredViewAsType(view, R.id.rl_expand_collapse_row, "field 'rlExpandCollapseRow'", RelativeLayout.class);
    activity.slideToConfirm = Utils.findRequiredViewAsType(view, R.id.slide_to_confirm, "field 'slideToConfirm'", SlideToConfirm.class);
    activity.llWayPoints = Utils.findRequiredViewAsType(view, R.id.ll_waypoints, "field 'llWayPoints'", LinearLayout.class);
    activity.llRouteInfo = Utils.findRequiredViewAsType(view, R.id.ll_route_info, "field 'llRouteInfo'", LinearLayout.class);
    activity.tvRouteDistance = Utils.findRequiredViewAsType(view, R.id.tv_route_distance, "field 'tvRouteDistance'", TextView.class);
    activity.tvRouteTime = Utils.findRequiredViewAsType(view, R.id.tv_route_time, "field 'tvRouteTime'", TextView.class);
    activity.llDelayTime = Utils.findRequiredViewAsType(view, R.id.ll_delay_time, "field 'llDelayTime'", LinearLayout.class);
    activity.tvDelayTimeLabel = Utils.findRequiredViewAsType(view, R.id.tv_delay_time_label, "field 'tvDelayTimeLabel'", TextView.class);
    activity.tvDelayTime = Utils.findRequiredViewAsType(view, R.id.tv_delay_time, "field 'tvDelayTime'", TextView.class);
    activity.llSettlementInfo = Utils.findRequiredViewAsType(view, R.id.ll_settlement_info, "field 'llSettlementInfo'", LinearLayout.class);
    activity.tvSettlementMileage = Utils.findRequiredViewAsType(view, R.id.tv_settlement_mileage, "field 'tvSettlementMileage'", TextView.class);
    activity.tvSettlementDuration = Utils.findRequiredViewAsType(view, R.id.tv_settlement_duration, "field 'tvSettlementDuration'", TextView.class);
    activity.llHighwayFeeContainer = Utils.findRequiredViewAsType(view, R.id.ll_highway_fee_container, "field 'llHighwayFeeContainer'", LinearLayout.class);
    activity.tvSettlementHighwayFee = Utils.findRequiredViewAsType(view, R.id.tv_settlement_highway_fee, "field 'tvSettlementHighwayFee'", TextView.class);
    activity.ivEditHighwayFee = Utils.findRequiredViewAsType(view, R.id.iv_edit_highway_fee, "field 'ivEditHighwayFee'", ImageView.class);
    activity.tvHighwayFeeTip = Utils.findRequiredViewAsType(view, R.id.tv_highway_fee_tip, "field 'tvHighwayFeeTip'", TextView.class);
    activity.tvSettlementIncome = Utils.findRequiredViewAsType(view, R.id.tv_settlement_income, "field 'tvSettlementIncome'", TextView.class);
    activity.tvHighwayFeeIncluded = Utils.findRequiredViewAsType(view, R.id.tv_highway_fee_included, "field 'tvHighwayFeeIncluded'", TextView.class);
    activity.ivOrderSettlementFinish = Utils.findRequiredViewAsType(view, R.id.iv_order_settlement_finish, "field 'ivOrderSettlementFinish'", ImageView.class);
    // btn_toggle_route is only a click source. No activity field receives it, so toggleRouteView
    // is the only place that holds it for unbind.
    toggleRouteView = Utils.findRequiredView(view, R.id.btn_toggle_route, "method 'onViewClicked'");
    toggleRouteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderDetailActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    // Every activity field assigned in the constructor is cleared here, so a binding added there
    // needs a matching line here.
    target.mapContent = null;
    target.fragmentContent = null;
    target.llRetry = null;
    target.ivMapFullView = null;
    target.ivLocateMe = null;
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

    // Listeners are detached because each one captured the activity through the handler it calls.
    // Without this, a view still referenced elsewhere would keep the activity reachable even after
    // the fields are nulled.
    llRetryView.setOnClickListener(null);
    llRetryView = null;
    ivMapFullViewView.setOnClickListener(null);
    ivMapFullViewView = null;
    ivLocateMeView.setOnClickListener(null);
    ivLocateMeView = null;
    toggleRouteView.setOnClickListener(null);
    toggleRouteView = null;
  }
}
