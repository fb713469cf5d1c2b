/*
 * Shows one ride order to a driver and moves it through its workflow. Once the navigation SDK
 * reports init success, the map is set up and OrderStatusHelper loads the order detail; each load
 * sets orderStatus, rebuilds the RoutePlanHelper inputs for that status, and then either plans a
 * preview route drawn on the AMap map with a TripRouteResultFragment below it, or starts
 * navigation and swaps the map for a GuideFragment. The slide-to-confirm control moves the order
 * on, but only after the server says the step is allowed and whether a confirm dialog is needed.
 * Fixes from the shared GlobalLocationManager update the coordinates used for routing and for the
 * driver marker. The isRoutePlanning flag is set when planning starts and cleared by the planning
 * Handler, so route requests never overlap.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.chinalwb.slidetoconfirmlib.ISlideListener;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ForegroundService;
import com.pelvofen.netcar.base_tools.GuideFragment;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.TitleEvent;
import com.pelvofen.netcar.fragment.TripRouteResultFragment;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.helper.OrderStatusHelper;
import com.pelvofen.netcar.helper.PermissionHelper;
import com.pelvofen.netcar.helper.RouteOverlayHelper;
import com.pelvofen.netcar.helper.RoutePlanHelper;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.CheckChange;
import com.pelvofen.netcar.resp.ParameterUtil;
import com.pelvofen.netcar.resp.TextVoiceEvent;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.index.WayPoint;
import com.pelvofen.netcar.resp.order.OrderDetail;
import com.pelvofen.netcar.resp.order.SettlementInfo;
import com.pelvofen.netcar.utility.SoundPlayer;
import com.pelvofen.netcar.utility.UiHelper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on members inherited from ZMBase_Activity: titleText for the page title, homeMsgIcon and
 * rightOperationText aliased in initViews, fbtApi for the order API calls, and mContext for toasts
 * and callbacks.
 */
public class NewOrderDetailActivity extends ZMBase_Activity {
    public static final String TAG = "NewOrderDetailActivity";

    // === UI控件 ===
    @BindView(R.id.map_container)
    FrameLayout mapContent = null;

    /**
     * Hosts either TripRouteResultFragment under tag "RouteResult" or GuideFragment under tag
     * "DemoGuide". updateOrderView rewrites its RelativeLayout rules so it sits above the slider
     * when the slider shows, or at the parent bottom when it does not.
     */
    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent = null;

    /**
     * Shown by showRetryView when route planning fails; a tap calls startRoutePlan2 again through
     * onViewClicked.
     */
    @BindView(R.id.ll_retry)
    LinearLayout llRetry = null;

    /**
     * A tap redraws the route AMapNavi currently holds through drawRouteOnMap. Hidden in the
     * navigation statuses and after a planning failure.
     */
    @BindView(R.id.iv_map_full_view)
    ImageView ivMapFullView = null;

    /**
     * A tap moves the camera to the driver through locateMe.
     */
    @BindView(R.id.iv_locate_me)
    ImageView ivLocateMe = null;

    /**
     * Made visible only for PICK_UP orders, and hidden again in ON_CAR.
     */
    @BindView(R.id.tv_flight)
    TextView tvFlight = null;

    /**
     * Start-row text. In GO_TO_START it shows the driver's own address, because that status routes
     * from the current position to the order start.
     */
    @BindView(R.id.tv_star_address)
    TextView tvStarAddress = null;

    /**
     * Start-point ring icon; updateStartEndStatus picks gray or green from orderStatus.
     */
    @BindView(R.id.iv_start_status)
    ImageView ivStartStatus = null;

    @BindView(R.id.tv_start_status_text)
    TextView tvStartStatusText = null;

    /**
     * End-row text. In GO_TO_START it shows the order start address, which is the destination of
     * that leg.
     */
    @BindView(R.id.tv_end_address)
    TextView tvEndAddress = null;

    @BindView(R.id.iv_end_status)
    ImageView ivEndStatus = null;

    @BindView(R.id.tv_end_status_text)
    TextView tvEndStatusText = null;

    /**
     * Order card over the map. Hidden in GO_TO_START, in ON_CAR and on planning failure; shown
     * again by a successful preview plan.
     */
    @BindView(R.id.ll_order_container)
    FrameLayout llOrderContainer = null;

    /**
     * A tap or a vertical swipe on this header toggles the expandable order content; see
     * bindTouchListeners.
     */
    @BindView(R.id.rl_order_header)
    RelativeLayout rlOrderHeader = null;

    @BindView(R.id.tv_order_status_text)
    TextView tvOrderStatus = null;

    /**
     * Text comes from formatBookTime, which compares the booking date with the server time in the
     * detail.
     */
    @BindView(R.id.tv_header_book_time)
    TextView tvHeaderBookTime = null;

    /**
     * Shown or hidden by updateExpandView according to isExpanded.
     */
    @BindView(R.id.ll_order_content_expandable)
    LinearLayout llOrderContentExpandable = null;

    @BindView(R.id.iv_expand_collapse)
    ImageView ivExpandCollapse = null;

    @BindView(R.id.rl_expand_collapse_row)
    RelativeLayout rlExpandCollapseRow = null;

    /**
     * The driver's action control. Completing a slide opens showSlideConfirmDialog. The cancel,
     * refusal and failure paths call reset so the control can be slid again.
     */
    @BindView(R.id.slide_to_confirm)
    SlideToConfirm slideToConfirm = null;
    /**
     * One ButterKnife click handler for four views. btn_toggle_route is otherwise reached only
     * through findViewById, in updateToggleRouteButton and updateToggleRouteText.
     */
    @OnClick({R.id.iv_locate_me, R.id.iv_map_full_view, R.id.btn_toggle_route, R.id.ll_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_locate_me:
                locateMe();
                break;
            case R.id.iv_map_full_view:
                drawRouteOnMap();
                break;
            case R.id.btn_toggle_route:
                toggleRoute();
                break;
            case R.id.ll_retry:
                startRoutePlan2();
                break;
            default:
                // Only the ids in the annotation reach this method, so this branch just logs an
                // unexpected id.
                Log.w(TAG, "onViewClicked: " + view.getId());
        }
    }
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    /**
     * Rebuilt from scratch by showWaypoints, with one TextView per waypoint.
     */
    @BindView(R.id.ll_waypoints)
    LinearLayout llWayPoints = null;

    /**
     * Holds the planned route distance and duration. updateRouteInfo shows it after a successful
     * preview plan; showSettlementInfo hides it when the settlement takes its place.
     */
    @BindView(R.id.ll_route_info)
    LinearLayout llRouteInfo = null;

    @BindView(R.id.tv_route_distance)
    TextView tvRouteDistance = null;

    @BindView(R.id.tv_route_time)
    TextView tvRouteTime = null;
    /**
     * Shown only for PICK_UP or MEET_STATION orders that have a positive delayTime.
     */
    @BindView(R.id.ll_delay_time)
    LinearLayout llDelayTime = null;

    @BindView(R.id.tv_delay_time_label)
    TextView tvDelayTimeLabel = null;

    @BindView(R.id.tv_delay_time)
    TextView tvDelayTime = null;
    /**
     * Shown only for finished, commented or cancelled orders that carry a settlement object.
     */
    @BindView(R.id.ll_settlement_info)
    LinearLayout llSettlementInfo = null;

    @BindView(R.id.tv_settlement_mileage)
    TextView tvSettlementMileage = null;

    @BindView(R.id.tv_settlement_duration)
    TextView tvSettlementDuration = null;

    /**
     * Visible only when the settlement's inputHighWay is true.
     */
    @BindView(R.id.ll_highway_fee_container)
    LinearLayout llHighwayFeeContainer = null;

    @BindView(R.id.tv_settlement_highway_fee)
    TextView tvSettlementHighwayFee = null;

    /**
     * Opens showEditHighwayFeeDialog for the settlement of the latest render.
     */
    @BindView(R.id.iv_edit_highway_fee)
    ImageView ivEditHighwayFee = null;

    @BindView(R.id.tv_highway_fee_tip)
    TextView tvHighwayFeeTip = null;

    /**
     * Shows the detail's income with the 元 suffix, or "--" when it is empty.
     */
    @BindView(R.id.tv_settlement_income)
    TextView tvSettlementIncome = null;

    /**
     * Shown when the settlement's highwayFee is non-empty, as "(含高速费X元)".
     */
    @BindView(R.id.tv_highway_fee_included)
    TextView tvHighwayFeeIncluded = null;
    /**
     * Made visible together with the settlement block.
     */
    @BindView(R.id.iv_order_settlement_finish)
    ImageView ivOrderSettlementFinish = null;
    /**
     * Inflated content view; it anchors the start-service TipPopup.
     */
    private View rootView = null;
    /**
     * Alias of the base class's homeMsgIcon, set in initViews. updateOrderView and showDriverInfo
     * call setVisibility on it with no null check, so it has to be assigned before the first
     * render.
     */
    private View driverInfoView = null;
    /**
     * Alias of the base class's rightOperationText; updateOrderView hides it on every render.
     */
    private View flightContainer = null;

    // === 地图控件和数据 ===
    private GlobalLocationManager locationHelper = null;
    /**
     * When null, updateOrderView uses currentAddress or the order start address for the start row.
     */
    private AMapLocation lastLocation = null;
    /**
     * The TextureMapView lifecycle is forwarded by hand: onCreate in initMap, onPause and onResume
     * in the activity callbacks and when switching to and from navigation, and onDestroy in
     * onDestroy.
     */
    private TextureMapView mapView = null;
    /**
     * Null until initMap runs after navigation init succeeds; the drawing and locate methods
     * return early while it is null. restoreMapView reads it again from mapView.
     */
    private AMap aMap = null;
    /**
     * Used only when routeOverlayHelper is null; otherwise the helper owns the driver marker.
     * clearRouteOverlays does not touch it, so the marker stays through route redraws.
     */
    private Marker selfMarker = null;

    // 路线绘制相关
    private Polyline routePolyline = null;
    /**
     * Start and end markers are created only by the fallback drawing path; clearRouteOverlays
     * removes them and sets them to null.
     */
    private Marker startMarker = null;
    private Marker endMarker = null;
    /**
     * Removed and set to null by clearRouteOverlays; drawFallbackRoute keeps its line in
     * routePolyline.
     */
    private Polyline fallbackPolyline = null;
    /**
     * Created in initMap. When present it draws the route and the driver marker; when null, the
     * fallback code in this class does.
     */
    private RouteOverlayHelper routeOverlayHelper = null;
    /**
     * Each marker is removed and the list emptied on every clearRouteOverlays.
     */
    private final List<Marker> markers = new ArrayList<>();

    // === 位置信息 ===
    private double currentLatitude = 0d;
    /**
     * Paired with currentLatitude. The values come from intent extras, the global location
     * manager, location callbacks, or the order start as a last resort. locateMe,
     * startRouteFromCurrent, drawRouteOnMap and updateSelfMarker all treat 0 on either axis as no
     * known position.
     */
    private double currentLongitude = 0d;
    /**
     * Passed as the start label whenever the route starts at the current position.
     */
    private String currentAddress = "";

    // === 服务和助手 ===
    private PermissionHelper startServiceHelper = null;
    /**
     * Created in initRoutePlanner with the main-looper Handler; planning results come back to that
     * Handler as messages 1 to 4.
     */
    private RoutePlanHelper routePlanHelper = null;
    /**
     * Kept so onDestroy can remove it from the shared GlobalLocationManager.
     */
    private GlobalLocationManager.LocationCallback locationListener = null;

    /**
     * updateToggleRouteButton resets it to false whenever the toggle is shown.
     */
    private boolean isRouteToCurrent = false; // false=起点到终点，true=当前位置到起点
    // Order Action Helper
    private OrderStatusHelper orderActionHelper = null;
    /**
     * Set from orderDetail.getStatus() on every detail load, and null before the first one. Almost
     * every routing and UI branch switches on it.
     */
    private OrderStatusEnum orderStatus = null;
    /**
     * The latest detail from the server. Each load replaces it, and a waypoint arrival changes its
     * waypoint state in place.
     */
    private OrderDetail orderDetail = null;
    /**
     * When true, the slider is made INVISIBLE at the end of every updateOrderView.
     */
    private boolean fromCheTouJump = false;
    private String orderId = null;
    /**
     * Recomputed from orderDetail in several places just before it is read. While it is false,
     * findCurrentWaypoint and findCurrentWaypointIndex report no current waypoint.
     */
    private boolean hasWaypoints = false;
    /**
     * Starts expanded; bindTouchListeners applies this first value to the views.
     */
    private boolean isExpanded = true;
    /**
     * Guards against overlapping plans; the rules are in startRoutePlan2.
     */
    private boolean isRoutePlanning = false;
    /**
     * onKeyDown compares it against a 2000 ms window.
     */
    private long lastBackPressTime3 = 0;      // 记录上次按下返回键的时间
    /**
     * Reads the first entry of the AMapNavi singleton's path map instead of a result passed in, so
     * it is only meaningful after handler message 2. Under 1 km the distance is shown in metres:
     * 850 m gives "850米", and 12345 m gives "12.3公里". Time is in whole minutes: 3725 s gives 62
     * minutes, shown as "1小时2分钟".
     */
    private void updateRouteInfo() {
        // Returns without changes when the views are not bound.
        if (llRouteInfo == null || tvRouteDistance == null || tvRouteTime == null) {
            return;
        }

        try {
            // 获取AMapNavi实例，从中获取路线数据
            AMapNavi aMapNavi = AMapNavi.getInstance(getApplicationContext());
            if (aMapNavi != null && aMapNavi.getNaviPaths() != null) {
                Map<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
                if (paths != null && !paths.isEmpty()) {
                    // 获取第一个路线（默认路线）
                    AMapNaviPath path = paths.values().iterator().next();

                    // 获取总长度（米）
                    int totalLength = (int) path.getAllLength();
                    // 转换为公里
                    double distanceKm = totalLength / 1000.0;

                    // 格式化距离显示
                    String distanceText;
                    if (distanceKm < 1.0) {
                        // 小于1公里，显示米
                        distanceText = String.format("%.0f米", (double) totalLength);
                    } else {
                        // 大于等于1公里，显示公里
                        distanceText = String.format("%.1f公里", distanceKm);
                    }

                    // 获取总时长（秒）
                    int totalTime = path.getAllTime();
                    // 转换为分钟
                    int timeMinutes = totalTime / 60;

                    // 格式化时间显示
                    String timeText;
                    if (timeMinutes < 60) {
                        timeText = timeMinutes + "分钟";
                    } else {
                        int hours = timeMinutes / 60;
                        int minutes = timeMinutes % 60;
                        if (minutes > 0) {
                            timeText = hours + "小时" + minutes + "分钟";
                        } else {
                            timeText = hours + "小时";
                        }
                    }

                    // 更新UI
                    tvRouteDistance.setText(distanceText);
                    tvRouteTime.setText(timeText);

                    // The delay row depends on orderDetail, which is non-null on the plan-success
                    // path that calls this method.
                    if (llDelayTime != null && tvDelayTime != null && tvDelayTimeLabel != null &&
                            orderDetail != null) {

                        Integer delayTime = orderDetail.getDelayTime();
                        OrderTypeEnum orderType = orderDetail.getOrderType();
                        if ((orderType == OrderTypeEnum.PICK_UP || orderType == OrderTypeEnum.MEET_STATION) &&
                                delayTime != null && delayTime > 0) {
                            // 设置标签文字
                            if (orderType == OrderTypeEnum.PICK_UP) {
                                tvDelayTimeLabel.setText("落地后");
                            } else if (orderType == OrderTypeEnum.MEET_STATION) {
                                tvDelayTimeLabel.setText("到站后");
                            }
                            String delayTimeText;
                            // delayTime is handled in minutes: 45 gives "45分钟", 90 gives
                            // "1小时30分钟", and 120 gives "2小时".
                            if (delayTime < 60) {
                                delayTimeText = delayTime + "分钟";
                            } else {
                                int hours = delayTime / 60;
                                int minutes = delayTime % 60;
                                if (minutes > 0) {
                                    delayTimeText = hours + "小时" + minutes + "分钟";
                                } else {
                                    delayTimeText = hours + "小时";
                                }
                            }

                            tvDelayTime.setText(delayTimeText);
                            llDelayTime.setVisibility(View.VISIBLE);

                            LogUtil.info(TAG, "等待时间 (" + orderType.getDesc() + "): " + delayTimeText);
                        } else {
                            // Other order types, or a delay of null or 0, hide the row.
                            llDelayTime.setVisibility(View.GONE);
                        }
                    }
                    // 显示行程信息布局
                    llRouteInfo.setVisibility(View.VISIBLE);

                    LogUtil.info(TAG, "行程信息更新成功 - 里程: " + distanceText + ", 耗时: " + timeText);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "更新行程信息失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * The label names the next action, which is the opposite of the direction isRouteToCurrent
     * says is on screen now.
     */
    private void updateToggleRouteText() {
        Button btnToggle = findViewById(R.id.btn_toggle_route);
        if (btnToggle != null) {
            String buttonText;
            if (isRouteToCurrent) {
                buttonText = "切换到订单路线";
            } else {
                buttonText = "切换到当前位置→起点";
            }
            btnToggle.setText(buttonText);
        }
    }

    /**
     * 更新切换按钮的可见性和状态
     */
    private void updateToggleRouteButton() {
        // The toggle is shown only in the preview-map statuses. GO_TO_START and ON_CAR use
        // navigation, and a cancelled order in any other status keeps it hidden.
        Button btnToggle = findViewById(R.id.btn_toggle_route);
        if (btnToggle == null) return;

        boolean shouldShow = false;

        // 根据订单状态决定是否显示按钮
        if (orderStatus == OrderStatusEnum.TAKE_ORDER ||
                orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN ||
                orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER ||
                orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER ||
                orderStatus == OrderStatusEnum.FINISHED ||
                orderStatus == OrderStatusEnum.COMMENTED){
            shouldShow = true;
        }

        // 设置可见性
        btnToggle.setVisibility(shouldShow ? View.VISIBLE : View.GONE);


        // 显示按钮时重置为订单路线状态
        if (shouldShow) {
            // This runs right after startRoutePlan2 in each detail load, and that call plans the
            // order route, so the flag and label are reset to match.
            isRouteToCurrent = false;
            btnToggle.setText("切换到当前位置→起点");
        }
    }

    /**
     * 显示司机信息
     */
    private void showDriverInfo(OrderDetail orderDetail) {
        // Also refreshes the status text and the waypoint list through updateStatusText.
        driverInfoView.setVisibility(View.VISIBLE);
        updateStatusText(orderDetail);
    }

    /**
     * 缩放到指定点
     */
    private void zoomToPoints(List<LatLng> points) {
        // Builds the bounding box from the minimum and maximum latitude and longitude, then
        // animates with a padding of 100. For example, points (22.50, 114.00) and (22.60, 113.90)
        // give corners (22.50, 113.90) and (22.60, 114.00).
        if (aMap == null || points == null || points.isEmpty()) return;

        double minLat = points.get(0).latitude;
        double maxLat = points.get(0).latitude;
        double minLng = points.get(0).longitude;
        double maxLng = points.get(0).longitude;

        for (LatLng point : points) {
            if (point.latitude < minLat) minLat = point.latitude;
            if (point.latitude > maxLat) maxLat = point.latitude;
            if (point.longitude < minLng) minLng = point.longitude;
            if (point.longitude > maxLng) maxLng = point.longitude;
        }

        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(minLat, minLng))
                .include(new LatLng(maxLat, maxLng))
                .build();

        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * 添加起终点标记
     */
    private void addStartEndMarkers(LatLng start, LatLng end) {
        // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the coordinate. aMap must
        // be non-null; drawRouteOnMap checks it before the fallback reaches here.
        MarkerOptions startOptions = new MarkerOptions()
                .position(start)
                .title("起点")
                .anchor(0.5f, 1.0f);

        // The icons are rendered from plain TextViews built by createMarkerView, labelled 起 and 终.
        View startMarkerView = createMarkerView("起", 0xFF4CAF50);
        startOptions.icon(BitmapDescriptorFactory.fromView(startMarkerView));
        startMarker = aMap.addMarker(startOptions);

        MarkerOptions endOptions = new MarkerOptions()
                .position(end)
                .title("终点")
                .anchor(0.5f, 1.0f);

        View endMarkerView = createMarkerView("终", 0xFFF44336);
        endOptions.icon(BitmapDescriptorFactory.fromView(endMarkerView));
        endMarker = aMap.addMarker(endOptions);
    }

    /**
     * 清除路线覆盖物
     */
    private void clearRouteOverlays() {
        // Removes both helper-drawn and fallback overlays, so switching between the two drawing
        // paths leaves nothing behind. Every reference is set to null, so a second call does
        // nothing.
        if (routeOverlayHelper != null) {
            routeOverlayHelper.clearOverlays();
        }

        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        if (fallbackPolyline != null) {
            fallbackPolyline.remove();
            fallbackPolyline = null;
        }

        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
    }

    /**
     * 创建标记视图
     */
    private View createMarkerView(String text, int backgroundColor) {
        // Size is 32 dp converted to pixels with the display density, for example 64 px at density
        // 2.0. The layout params give BitmapDescriptorFactory.fromView a square view to render.
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(backgroundColor);

        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                32,
                getResources().getDisplayMetrics()
        );

        textView.setLayoutParams(new FrameLayout.LayoutParams(size, size));

        return textView;
    }

    /**
     * 降级方案：手动构建折线
     */
    private void drawFallbackRoute(AMapNaviPath path) {
        // 1. 提取路线坐标点
        List<LatLng> latLngList = new ArrayList<>();

        // Joins the coordinates of every step, in order, into one list. The first and last
        // collected points become the start and end markers, not the order addresses.
        List<AMapNaviStep> steps = path.getSteps();
        if (steps != null) {
            for (AMapNaviStep step : steps) {
                List<NaviLatLng> coords = step.getCoords();
                if (coords != null) {
                    for (NaviLatLng coord : coords) {
                        latLngList.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
                    }
                }
            }
        }

        // Returning here avoids get(0) on an empty list and an empty polyline.
        if (latLngList.isEmpty()) {
            LogUtil.warn(TAG, "drawRouteFallback: 路线坐标为空");
            return;
        }

        // 2. 绘制备用路线
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(latLngList)
                .width(20)
                .color(0xFF5B9BD5) // 浅蓝色
                .setCustomTexture(null);

        routePolyline = aMap.addPolyline(polylineOptions);

        // 3. 添加起终点标记
        addStartEndMarkers(latLngList.get(0), latLngList.get(latLngList.size() - 1));

        // 4. 缩放到路线范围
        zoomToPoints(latLngList);

        LogUtil.info(TAG, "备用路线绘制完成 - 点数: " + latLngList.size());
    }

    /**
     * 在地图上绘制已规划的路线
     */
    private void drawRouteOnMap() {
        // 1. 检查地图是否就绪
        if (aMap == null) {
            LogUtil.warn(TAG, "drawRouteOnMap: AMap未初始化");
            return;
        }

        // 2. 清除旧路线
        clearRouteOverlays();

        // Draws whatever path AMapNavi holds now, so it belongs after a successful plan. Clearing
        // the old overlays first means repeated taps on the full-view button replace the route
        // instead of stacking copies.
        try {
            // 3. 获取 AMapNavi 实例
            com.amap.api.navi.AMapNavi aMapNavi = com.amap.api.navi.AMapNavi.getInstance(getApplicationContext());
            if (aMapNavi == null || aMapNavi.getNaviPaths() == null) {
                LogUtil.warn(TAG, "drawRouteOnMap: AMapNavi或路线数据为空");
                return;
            }

            // 4. 获取路线数据
            Map<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
            if (paths.isEmpty()) {
                LogUtil.warn(TAG, "drawRouteOnMap: 没有可用的路线");
                return;
            }

            // 5. 获取第一条路线（默认路线）
            AMapNaviPath path = paths.values().iterator().next();

            // 6. 准备参数
            // 6.1 司机位置
            LatLng driverLocation = null;
            // Zero on either axis means the position is unknown, so no driver location is passed
            // and the helper gets null.
            if (currentLatitude != 0 && currentLongitude != 0) {
                driverLocation = new LatLng(currentLatitude, currentLongitude);
            }

            // 6.2 起点位置
            LatLng startPoint = null;
            if (orderDetail != null && orderDetail.getStartPosition() != null) {
                startPoint = new LatLng(
                        orderDetail.getStartPosition().getLatitude(),
                        orderDetail.getStartPosition().getLongitude()
                );
            }

            // 6.3 终点位置
            LatLng endPoint = null;
            if (orderDetail != null && orderDetail.getEndPosition() != null) {
                endPoint = new LatLng(
                        orderDetail.getEndPosition().getLatitude(),
                        orderDetail.getEndPosition().getLongitude()
                );
            }

            // 6.4 途经点位置
            List<LatLng> waypoints = null;
            // Passes every waypoint for display, even in statuses where planning used only the
            // first three.
            if (orderDetail != null && orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) {
                waypoints = new ArrayList<>();
                for (WayPoint wp : orderDetail.getWaypoints()) {
                    waypoints.add(new LatLng(wp.getLat(), wp.getLng()));
                }
            }

            // 7. 使用 RouteOverlayHelper 绘制路线（用于预览/默认状态）
            if (routeOverlayHelper != null) {
                // startPoint, endPoint and waypoints may be null here when the detail lacks them;
                // the helper receives them as they are.
                routeOverlayHelper.drawRoute(path, driverLocation, startPoint, endPoint, waypoints);
                LogUtil.info(TAG, "路线绘制完成 - 使用 RouteOverlayHelper（含 4 类 marker）");
            } else {
                // 降级方案：使用简单折线
                LogUtil.warn(TAG, "RouteOverlayHelper未初始化，使用备用绘制方式");
                drawFallbackRoute(path);
            }

        } catch (Exception e) {
            // Any failure is logged, and the map keeps the cleared state from above.
            LogUtil.error(TAG, "drawRouteOnMap失败: " + e.getMessage());
        }
    }

    /**
     * 进入实时导航界面（实时导航 Tab）
     * 覆盖 mapContent，显示 DemoGuide 全屏导航
     */
    private void enterNaviGuide() {
        // 清理可能残留的 GuideFragment（防止重复添加导致界面不刷新）
        try {
            // Removing a leftover DemoGuide first, then replacing the container, leaves one
            // GuideFragment per call. The same tag lets restoreMapView and the waypoint-arrival
            // callback find it.
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.Fragment existing = fm.findFragmentByTag("DemoGuide");
            if (existing != null) {
                fm.beginTransaction().remove(existing).commitAllowingStateLoss();
                LogUtil.info(TAG, "清理残留的 GuideFragment");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "清理 GuideFragment 失败: " + e.getMessage());
        }

        if (mapView != null) {
            try {
                // Pauses the TextureMapView while it is hidden; restoreMapView and onResume resume
                // it.
                mapView.onPause();
            } catch (Exception e) {
                // 忽略异常
            }
        }

        if (mapContent != null) {
            mapContent.setVisibility(View.GONE);
        }

        // 进入导航前先停止播报，避免上一次的残留
        SoundPlayer.getInstance().stop();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        GuideFragment guideFragment = new GuideFragment();

        // 传参
        android.os.Bundle bundle = new android.os.Bundle();
        // The argument keys must match what GuideFragment reads. is_preview is false on this path.
        // Waypoints are copied into an ArrayList so the Bundle holds a Serializable list.
        bundle.putBoolean("is_preview", false);
        bundle.putString("order_id", orderId);
        if (orderDetail != null) {
            bundle.putInt("order_status", orderDetail.getStatus());
            if (orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) {
                bundle.putSerializable("waypoints", new ArrayList<>(orderDetail.getWaypoints()));
            }
            bundle.putString("customer_phone", orderDetail.getPhone());
            if (orderDetail.getStartPosition() != null) {
                bundle.putString("start_address", orderDetail.getStartPosition().getDetail());
            }
            if (orderDetail.getEndPosition() != null) {
                bundle.putString("end_address", orderDetail.getEndPosition().getDetail());
            }
        }
        guideFragment.setArguments(bundle);

        // commitAllowingStateLoss lets this run from network and Handler callbacks even after the
        // activity state has been saved; the transaction can then be lost on restore.
        tx.replace(R.id.fragment_content, guideFragment, "DemoGuide");
        tx.commitAllowingStateLoss();

        LogUtil.info(TAG, "进入实时导航 - 订单状态: " + (orderStatus != null ? orderStatus.getDesc() : "null"));
    }


    /**
     * 恢复原有视图（路线规划视图）
     * 显示 mapContent，移除 GuideFragment
     */
    private void restoreMapView() {
        // Undoes enterNaviGuide: it stops AMapNavi guidance, removes DemoGuide, shows and resumes
        // the map, and restarts location with false, the value onResume passes outside navigation.
        // updateOrderView calls it for every status except GO_TO_START and ON_CAR.
        try {
            AMapNavi aMapNavi = AMapNavi.getInstance(getApplicationContext());
            if (aMapNavi != null) {
                aMapNavi.stopNavi();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "停止导航失败: " + e.getMessage());
        }

        try {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.Fragment existing = fm.findFragmentByTag("DemoGuide");
            if (existing != null) {
                fm.beginTransaction().remove(existing).commitAllowingStateLoss();
                LogUtil.info(TAG, "已移除 GuideFragment");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "移除 GuideFragment 失败: " + e.getMessage());
        }

        if (mapContent != null && mapContent.getVisibility() != View.VISIBLE) {
            mapContent.setVisibility(View.VISIBLE);
        }

        if (mapView != null) {
            try {
                // Reads aMap again from mapView before resuming.
                aMap = mapView.getMap();
                mapView.onResume();
            } catch (Exception e) {
                LogUtil.warn(TAG, "恢复 mMapView 失败: " + e.getMessage());
            }
        }
        if (locationHelper != null) {
            locationHelper.startLocation(false);
        }
        SoundPlayer.getInstance().stop();
    }

    /**
     * 格式化预约时间为中文格式
     * @param bookTime 原始时间字符串（格式：yyyy-MM-dd HH:mm）
     * @return 格式化后的时间（日期 + 时间 + 订单类型）
     */
    private String formatBookTime(String bookTime) {
        // Compares calendar dates with the server time in the detail, not elapsed hours, so a
        // 00:30 booking tomorrow seen at 23:50 today gives "明日00:30". Days 0, 1 and 2 get 今日, 明日
        // and 后日. Anything else, past dates included, uses the "MM月dd日 HH:mm" form. The order type
        // description, or 用车 when there is none, is added after a space.
        try {
            // 解析原始时间（格式：yyyy-MM-dd HH:mm）
            LocalDateTime bookDateTime = UIUtils.parseChineseDateTime(bookTime, "yyyy-MM-dd HH:mm");
            LocalDateTime currentTime = UIUtils.toLocalDateTime(orderDetail.getServerTime());

            // 提取时间部分
            String timePart = bookDateTime.format(DateTimeFormatter.ofPattern("HH:mm"));

            // 计算日期差
            LocalDate currentDate = currentTime.toLocalDate();
            LocalDate bookDate = bookDateTime.toLocalDate();
            long daysBetween = ChronoUnit.DAYS.between(currentDate, bookDate);

            String datePart;

            if (daysBetween == 0) {
                // 今天，显示时间
                datePart = "今日" + timePart;
            } else if (daysBetween == 1) {
                // 明天，显示时间
                datePart = "明日" + timePart;
            } else if (daysBetween == 2) {
                // 后天，显示时间
                datePart = "后日" + timePart;
            } else {
                // 其他日期，显示完整日期和时间
                datePart = bookDateTime.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm"));
            }

            // 添加订单类型
            datePart += " "+(orderDetail.getOrderType()!=null?orderDetail.getOrderType().getDesc():"用车");

            return datePart;

        } catch (Exception e) {
            LogUtil.error(TAG, "格式化预约时间失败: " + e.getMessage());
            // Any failure in parsing or date arithmetic, such as a missing server time, shows the
            // raw string.
            return bookTime; // 出错时返回原始时间
        }
    }
    /**
     * 查找当前应该导航的途经点
     */
    private WayPoint findCurrentWaypoint() {
        // Returns the first waypoint whose state is not 2, in list order, so waypoints are reached
        // in sequence. Returns null when hasWaypoints is false or every waypoint is done; callers
        // set hasWaypoints just before calling.
        if (!hasWaypoints || orderDetail.getWaypoints() == null || orderDetail.getWaypoints().isEmpty()) {
            return null;
        }

        for (WayPoint waypoint : orderDetail.getWaypoints()) {
            if (waypoint.getState() == null || waypoint.getState() != 2) { // 2表示已完成
                return waypoint;
            }
        }
        return null;
    }


    /**
     * Reads the extras written by launch. The latitude key is spelled "currenLatitude" on both
     * sides, so a change must be made in both places. The coordinates are kept when either one is
     * non-zero; the shorter launch overloads pass 0.0 for both, which leaves the fields at 0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        fromCheTouJump = intent.getBooleanExtra("isCheTouJump",false);
        double currenLatitude = intent.getDoubleExtra("currenLatitude",0);
        double currentLongitude = intent.getDoubleExtra("currentLongitude",0);
        if (currenLatitude != 0||currentLongitude != 0){
            this.currentLatitude=currenLatitude;
            this.currentLongitude=currentLongitude;
        }
    }
    /**
     * 查找当前途经点索引
     */
    private int findCurrentWaypointIndex() {
        // Same scan as findCurrentWaypoint, but returns the index, or -1 when there is none.
        // Callers add 1 to show a 1-based number.
        if (!hasWaypoints || orderDetail.getWaypoints() == null || orderDetail.getWaypoints().isEmpty()) {
            return -1;
        }

        for (int i = 0; i < orderDetail.getWaypoints().size(); i++) {
            WayPoint waypoint = orderDetail.getWaypoints().get(i);
            if (waypoint.getState() == null || waypoint.getState() != 2) { // 2表示已到达
                return i;
            }
        }
        return -1;
    }

    /**
     * 处理滑动确认
     */
    private void handleSlideConfirm() {
        // Does the step for the current status once the server has allowed it. The pre-departure
        // statuses only sync the server time, and the actual status change happens later through
        // onTimeSynced and showStartServiceDialog. GO_TO_START and WAIT_FOR_PASSENGER send the
        // current status value to updateOrderStatus. ON_CAR either marks the next waypoint as
        // arrived or ends the order.
        if (orderStatus == OrderStatusEnum.TAKE_ORDER
                ||orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER
                || orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN
        ) {
            orderActionHelper.syncServerTime();
        } else if (orderStatus == OrderStatusEnum.GO_TO_START||orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER) {
            // 上车
            orderActionHelper.updateOrderStatus(orderId, orderStatus.getValue());
        } else if (orderStatus == OrderStatusEnum.ON_CAR) {
            // 到达途经点或目的地
            hasWaypoints = orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty();
            // Only the first waypoint not yet in state 2 is marked per slide; for example, with
            // three waypoints the first three slides mark them and the fourth ends the order.
            if (hasWaypoints && findCurrentWaypoint() != null) {
                // 到达当前途经点
                int currentIndex = findCurrentWaypointIndex();
                if (currentIndex >= 0 && currentIndex < orderDetail.getWaypoints().size()) {
                    Integer prevState = orderDetail.getWaypoints().get(currentIndex).getState();
                    // The state is set to 2 before the request. prevState is kept so the failure
                    // callback can put the old value back and reset the slider.
                    orderDetail.getWaypoints().get(currentIndex).setState(2);
                    // 调用API更新途经点状态
                    fbtApi.markWaypointArrived(orderId).enqueue(new EntityHttpCallback<Boolean>(mContext,null,null) {
                        @Override
                        protected void codeFailRequired(BaseEntityV1 response) {
                            // null on a transport failure, which EntityHttpCallback already reports
                            if (response != null) ToastUtils.showShort(response.getMessage());
                            orderDetail.getWaypoints().get(currentIndex).setState(prevState);
                            slideToConfirm.reset();
                        }

                        @Override
                        protected void onSuccess(BaseEntityV1<Boolean> data) {
                            // On success the whole order view is re-rendered, the live
                            // GuideFragment gets a copy of the updated waypoints, and a
                            // TextVoiceEvent announces the 1-based waypoint number with its name,
                            // or its address when there is no name.
                            updateOrderView(orderDetail);
                            Fragment f = getSupportFragmentManager().findFragmentByTag("DemoGuide");
                            if (f instanceof GuideFragment) {
                                ((GuideFragment) f).setWayPoints(new ArrayList<>(orderDetail.getWaypoints()));
                            }
                            updateStartEndStatus();
                            String wayPointName = !TextUtils.isEmpty(orderDetail.getWaypoints().get(currentIndex).getName())?orderDetail.getWaypoints().get(currentIndex).getName():orderDetail.getWaypoints().get(currentIndex).getDetail();
                            EventBus.getDefault().post(new TextVoiceEvent("已到达途经点"+(currentIndex+1)+"，"+wayPointName));
                            ToastUtils.showShort("已到达途经点"+(currentIndex+1));
                        }
                    });
                }
                // Returns before the reset and startLocation below; both callers of
                // handleSlideConfirm reset the slider right after it returns.
                return;
            } else {
                // 终结订单
                orderActionHelper.updateOrderStatus(orderId, orderStatus.getValue());
            }
        }

        slideToConfirm.reset();
        // 启动定位
        locationHelper.startLocation();
    }

    /**
     * 绑定触摸监听事件
     */
    private void bindTouchListeners() {
        // 展开/收起行监听器
        if (rlExpandCollapseRow != null) {
            // Both rows use the same gesture rule. A move of more than 10 px marks a swipe. On
            // release, a swipe toggles only if it covers more than 50 px and goes against the
            // current state: up while collapsed expands, down while expanded collapses. Any other
            // release counts as a tap, which always toggles. Returning true on DOWN is needed to
            // get the later MOVE and UP events.
            rlExpandCollapseRow.setOnTouchListener(new View.OnTouchListener() {
                private float startY = 0;
                private boolean isMoved = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            isMoved = false;
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getY();
                            if (Math.abs(moveY - startY) > 10) {
                                isMoved = true;
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            if (isMoved) {
                                float endY = event.getY();
                                // Example: down at y=200 and up at y=120 give deltaY 80, an upward
                                // swipe, so a collapsed panel expands and an expanded one stays. A
                                // 30 px move is a swipe below 50 px and changes nothing.
                                float deltaY = startY - endY;

                                // 滑动距离足够且方向与当前状态相反时才切换
                                if (Math.abs(deltaY) > 50) {
                                    if ((deltaY > 0 && !isExpanded) || (deltaY < 0 && isExpanded)) {
                                        toggleExpand();
                                    }
                                }
                                return true;
                            }
                            toggleExpand();
                            return true;
                    }
                    return false;
                }
            });
        }

        // 头部行监听器
        if (rlOrderHeader != null) {
            // Same logic as the expand row; each listener keeps its own startY and isMoved.
            rlOrderHeader.setOnTouchListener(new View.OnTouchListener() {
                private float startY = 0;
                private boolean isMoved = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            isMoved = false;
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getY();
                            if (Math.abs(moveY - startY) > 10) {
                                isMoved = true;
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            if (isMoved) {
                                float endY = event.getY();
                                float deltaY = startY - endY;

                                // 滑动距离足够且方向与当前状态相反时才切换
                                if (Math.abs(deltaY) > 50) {
                                    if ((deltaY > 0 && !isExpanded) || (deltaY < 0 && isExpanded)) {
                                        toggleExpand();
                                    }
                                }
                                return true;
                            }
                            toggleExpand();
                            return true;
                    }
                    return false;
                }
            });
        }

        // Applies the starting isExpanded value to the views.
        updateExpandView();
    }
    /**
     * 初始化地图
     */
    private void initMap() {

        // Runs on the UI thread after navigation init succeeds and before the first detail load is
        // requested, so routeOverlayHelper normally exists by the time the first plan draws.
        mapContent = findViewById(R.id.map_container);

        // 初始化 TextureMapView
        mapView = findViewById(R.id.amap_texture_map_view);
        if (mapView != null) {
            // 正确初始化
            mapView.onCreate(null);

            aMap = mapView.getMap();

            // 设置初始中心点
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(22.5431, 114.0579), 12f));

            // 设置 My Location 样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
            myLocationStyle.showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);

            // 允许显示我的位置
            aMap.setMyLocationEnabled(true);

            // 地图控件设置
            aMap.getUiSettings().setLogoBottomMargin(-50);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Turns on the traffic layer for the preview map.
            aMap.setTrafficEnabled(true); // 显示交通路况

            // 初始化路线覆盖物助手
            routeOverlayHelper = new RouteOverlayHelper(aMap,this);

            LogUtil.info(TAG, "高德地图初始化完成");
        }
    }
    /**
     * 初始化订单回调
     */
    private void initOrderCallback() {
        // Connects OrderStatusHelper. Its callback reloads the detail after a status change, opens
        // the start-service popup after a time sync, and on each detail load runs the refresh
        // chain: status, position, route source, views, route inputs, planning, toggle. It has to
        // run before initRoutePlanner, because the navi-init listener calls orderActionHelper.
        orderActionHelper = new OrderStatusHelper(this);
        orderActionHelper.setCallback(new OrderStatusHelper.OrderStatusCallback() {
            @Override
            public void onStatusChanged(int newStatus) {
                // After any status change the detail is reloaded, and onOrderDetailLoaded then
                // re-renders and re-plans. RefreshEvent.INDEX is posted for other subscribers.
                orderActionHelper.loadOrderDetail(orderId);
                EventBus.getDefault().post(RefreshEvent.INDEX);
                // Ending the trip (leaving on-car) opens the settlement, "行程已结束，订单结算如下".
                if (newStatus == OrderStatusEnum.ON_CAR.getValue()) {
                    OrderSettlementActivity.launch(mContext, orderId);
                }
            }

            @Override
            public void onTimeSynced( Long serverTimestamp) {
                try {
                    // Failures while showing the popup are printed and not passed on to the
                    // helper.
                    showStartServiceDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public OrderDetail getCurrentOrder() {
                // Lets the helper read the detail this activity holds now.
                return orderDetail;
            }

            @Override
            public void onOrderDetailLoaded(OrderDetail orderDetail,Long serverTimestamp) {
                // 更新 orderDetail
                NewOrderDetailActivity.this.orderDetail = orderDetail;

                // 更新 orderStatus
                orderStatus = OrderStatusEnum.create(orderDetail.getStatus());
                // Refreshes the coordinates before setupRoutePlanData, which uses them as the
                // start in GO_TO_START and ON_CAR. With no global fix and no intent position, the
                // order start is used.
                updateCurrentPosition();

                //更新派单平台
                routePlanHelper.setRouteSource(orderDetail.getPlatNumber());
                // 更新界面显示
                updateOrderView(orderDetail);

                // 初始化路线规划数据
                setupRoutePlanData();

                // Planning follows setupRoutePlanData so the helper holds this load's points. If
                // an earlier plan has not reported back yet, isRoutePlanning turns this call into
                // a no-op.
                startRoutePlan2();
                updateToggleRouteButton();
            }
        });
    }

    /**
     * 初始化助手工具
     */
    private void initHelpers() {
        // Sets up directories and asks for permissions at page start; showStartServiceDialog calls
        // initDirsAndPermissions again before a service starts.
        startServiceHelper = new PermissionHelper(this);
        startServiceHelper.initDirsAndPermissions();
        startServiceHelper.requestAllPermissions();
    }

    /**
     * 初始化路线规划数据
     */
    private void setupRoutePlanData() {
        // Clears the waypoints and picks the route endpoints by status. Most statuses plan start,
        // then at most three waypoints, then end; five waypoints, for example, plan the first
        // three and log a note. GO_TO_START plans current position to order start with no
        // waypoints. ON_CAR plans current position, then every waypoint not yet in state 2, then
        // end, with no cap of three. orderStatus and orderDetail must both be non-null.
        routePlanHelper.clearWayPoints();

        List<WayPoint> waypoints = orderDetail.getWaypoints();
        hasWaypoints = waypoints != null && !waypoints.isEmpty();

        LogUtil.info(TAG, "初始化路线规划 - 状态: " + orderStatus.getDesc() + ", 有途经点: " + hasWaypoints);

        // 【待派单】：路线按 起点→途经点→终点
        if (orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN) {
            routePlanHelper.setStartPoint(orderDetail.getStartPosition());
            routePlanHelper.setEndPoint(orderDetail.getEndPosition());

            // 添加途经点
            if (hasWaypoints) {
                // Math.min caps the loop and avoids an index out of range when there are fewer
                // than three waypoints.
                int maxWaypoints = Math.min(3, waypoints.size());
                for (int i = 0; i < maxWaypoints; i++) {
                    WayPoint waypoint = waypoints.get(i);
                    routePlanHelper.addWayPoint(waypoint);
                    LogUtil.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
                }

                // 如果有超过3个途经点，记录警告
                if (waypoints.size() > 3) {
                    LogUtil.info(TAG, "注意：共有" + waypoints.size() + "个途经点，只显示前3个");
                }
            }

            LogUtil.info(TAG, "待派单路线规划: " +
                    orderDetail.getStartPosition().getDetail() + " → " +
                    (hasWaypoints ? "途经点(前3个) → " : "") +
                    orderDetail.getEndPosition().getDetail());
        }
        // 【接单】或【改派】：路线按 起点→途经点→终点
        else if (orderStatus == OrderStatusEnum.TAKE_ORDER || orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER) {
            routePlanHelper.setStartPoint(orderDetail.getStartPosition());
            routePlanHelper.setEndPoint(orderDetail.getEndPosition());

            // 添加途经点
            if (hasWaypoints) {
                int maxWaypoints = Math.min(3, waypoints.size());
                for (int i = 0; i < maxWaypoints; i++) {
                    WayPoint waypoint = waypoints.get(i);
                    routePlanHelper.addWayPoint(waypoint);
                    LogUtil.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
                }

                if (waypoints.size() > 3) {
                    LogUtil.info(TAG, "注意：共有" + waypoints.size() + "个途经点，只显示前3个");
                }
            }

            LogUtil.info(TAG, "接单/改派路线规划: " +
                    orderDetail.getStartPosition().getDetail() + " → " +
                    (hasWaypoints ? "途经点 → " : "") +
                    orderDetail.getEndPosition().getDetail());
        }
        // 【前往起点】：前往预约点导航，路线按 当前位置→起点
        else if (orderStatus == OrderStatusEnum.GO_TO_START) {
            // 起点改为当前位置，终点改为预约点
            routePlanHelper.setStartPointCoords(currentLatitude, currentLongitude, currentAddress);
            // The order start is the destination on this leg.
            routePlanHelper.setEndPoint(orderDetail.getStartPosition());
            LogUtil.info(TAG, "前往预约点导航: " + currentAddress + " → " + orderDetail.getStartPosition().getDetail());
            // 不添加途经点
        }
        // 【等待乘客上车】：路线按 起点→途经点→终点
        else if (orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER) {
            routePlanHelper.setStartPoint(orderDetail.getStartPosition());
            routePlanHelper.setEndPoint(orderDetail.getEndPosition());

            if (hasWaypoints) {
                int maxWaypoints = Math.min(3, waypoints.size());
                for (int i = 0; i < maxWaypoints; i++) {
                    WayPoint waypoint = waypoints.get(i);
                    routePlanHelper.addWayPoint(waypoint);
                    LogUtil.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
                }

                if (waypoints.size() > 3) {
                    LogUtil.info(TAG, "注意：共有" + waypoints.size() + "个途经点，只显示前3个");
                }
            }

            LogUtil.info(TAG, "等待乘客上车路线规划: " +
                    orderDetail.getStartPosition().getDetail() + " → " +
                    (hasWaypoints ? "途经点 → " : "") +
                    orderDetail.getEndPosition().getDetail());
        }
        // 【乘客已上车】：实时导航，路线按 当前定位→未完成的订单途经点→终点
        else if (orderStatus == OrderStatusEnum.ON_CAR) {
            // 起点：当前位置
            routePlanHelper.setStartPointCoords(currentLatitude, currentLongitude, currentAddress);
            routePlanHelper.setEndPoint(orderDetail.getEndPosition());

            // 添加未完成的途经点（state != 2的）
            if (hasWaypoints) {
                // Waypoints already in state 2 are skipped, so after an arrival a re-plan starts
                // from the next one.
                for (WayPoint waypoint : waypoints) {
                    if (waypoint.getState() == null || waypoint.getState() != 2) {
                        routePlanHelper.addWayPoint(waypoint);
                    }
                }
            }

            LogUtil.info(TAG, "乘客已上车导航: " + currentAddress + " → " +
                    (hasWaypoints ? "未到达途经点 → " : "") +
                    orderDetail.getEndPosition().getDetail());
        }
        // 【其他状态】：默认使用起点、终点和前3个途经点
        else {
            routePlanHelper.setStartPoint(orderDetail.getStartPosition());
            routePlanHelper.setEndPoint(orderDetail.getEndPosition());

            // 添加途经点（最多3个）
            if (hasWaypoints) {
                int maxWaypoints = Math.min(3, waypoints.size());
                for (int i = 0; i < maxWaypoints; i++) {
                    WayPoint waypoint = waypoints.get(i);
                    routePlanHelper.addWayPoint(waypoint);
                    LogUtil.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
                }

                if (waypoints.size() > 3) {
                    LogUtil.info(TAG, "注意：共有" + waypoints.size() + "个途经点，只显示前3个");
                }
            }

            LogUtil.info(TAG, "其他状态路线规划: " +
                    orderDetail.getStartPosition().getDetail() + " → " +
                    (hasWaypoints ? "途经点 → " : "") +
                    orderDetail.getEndPosition().getDetail());
        }
    }
    /**
     * 初始化路线规划Handler
     */
    private void initRoutePlanner() {
        // 创建Handler
        Handler routePlanHandler = new Handler(Looper.getMainLooper()) {
            // Bound to the main looper, so the planning results below run on the UI thread.
            // Messages 2, 3 and 4 clear isRoutePlanning; message 1 only logs.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 开始算路
                        LogUtil.info(TAG, "------------------" + orderStatus.getDesc() + " 算路开始");
                        break;

                    case 2: // 规划成功
                        // Success in a preview status hides the retry view, shows the card and map
                        // buttons, draws the route, updates distance and time, and puts
                        // TripRouteResultFragment in fragment_content. For other statuses only the
                        // flag is cleared.
                        isRoutePlanning = false;
                        // 待派单/接单/改派/等待上车/已完成/已取消状态，算路成功后绘制路线并更新信息
                        if (orderStatus == OrderStatusEnum.TAKE_ORDER ||
                                orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN ||
                                orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER ||
                                orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER ||
                                !TextUtils.isEmpty(orderDetail.getCancelTime()) ||
                                orderStatus == OrderStatusEnum.FINISHED ||
                                orderStatus == OrderStatusEnum.COMMENTED
                                ) {
                            llRetry.setVisibility(View.GONE);
                            llOrderContainer.setVisibility(View.VISIBLE);
                            ivMapFullView.setVisibility(View.VISIBLE);
                            ivLocateMe.setVisibility(View.VISIBLE);
                            drawRouteOnMap();
                            updateRouteInfo();
                            enterTripRoute();

                        }
                        LogUtil.info(TAG, "------------------" + orderStatus.getDesc() + " 路线规划成功");
                        break;

                    case 3:
                        isRoutePlanning = false;
                        // Message 3 counts as a route ready for guidance. Only GO_TO_START and
                        // ON_CAR open the guide, and location is switched to navigation mode
                        // first.
                        LogUtil.error(TAG, "------------------NewOrderDetailActivity 算路成功进入导航 - 订单状态: " +
                                (orderStatus != null ? orderStatus.getDesc() : "null"));
                        if (orderStatus == OrderStatusEnum.GO_TO_START
                                || orderStatus == OrderStatusEnum.ON_CAR) {
                            if (locationHelper != null) {
                                locationHelper.startLocation(true);
                            }
                            enterNaviGuide();
                        }

                        break;
                    case 4: // 规划失败
                        // msg.arg1 and msg.obj carry the error code and message that go into the
                        // log.
                        isRoutePlanning = false;
                        LogUtil.error(TAG, "算路失败 - 订单状态: " +
                                (orderStatus != null ? orderStatus.getDesc() : "null") +
                                ", 错误码: " + msg.arg1 +
                                ", 消息: " + msg.obj);
                        // 显示重试视图
                        showRetryView();
                        break;
                    default:
                        LogUtil.error(TAG,"未知消息 - what: " + msg.what +
                                        ", 订单状态: " + (orderStatus != null ? orderStatus.getDesc() : "null"));
                }
            }
        };

        // 初始化路线规划助手
        routePlanHelper = new RoutePlanHelper(this, routePlanHandler);
        // Map setup and the first detail load wait for init success. On failure only a log is
        // written, and nothing in this class loads the order.
        routePlanHelper.setOnNaviInitListener(new RoutePlanHelper.OnNaviInitListener() {
            @Override
            public void onInitSuccess() {
                // 初始化成功的处理逻辑
                runOnUiThread(() -> {
                    // Runs on the UI thread because initMap touches views.
                    initMap();
                    // 获取最新订单信息
                    orderActionHelper.loadOrderDetail(orderId);
                });
            }

            @Override
            public void onInitFailure(int errorCode) {
                LogUtil.info(TAG,"------------------NewOrderDetailActivity 状态码："+errorCode);
            }
        });
        // 定位监听器
        locationListener = new GlobalLocationManager.LocationCallback() {
            // Each fix updates the coordinates used by routing. The driver marker moves only while
            // the map is visible and the status is a preview one; in GO_TO_START and ON_CAR the
            // map is hidden under the guide.
            @Override
            public void onLocationUpdated(AMapLocation location) {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                if (location != null && location.getDescription() != null) {
                    currentAddress = location.getDescription();
                }
                // 司机位置更新：只在地图可见且处于以下状态时更新标记
                if (mapContent != null && mapContent.getVisibility() == View.VISIBLE) {
                    if (orderStatus == OrderStatusEnum.TAKE_ORDER ||
                            orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN ||
                            orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER ||
                            orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER ||
                            orderStatus == OrderStatusEnum.FINISHED ||
                            orderStatus == OrderStatusEnum.COMMENTED
                    ) {
                        updateSelfMarker();
                    }
                }
            }

            @Override
            public void onLocationFailed() {
                LogUtil.warn(TAG, "定位失败，跳过司机位置更新");
            }
        };

        // 添加定位监听器
        locationHelper.addLocationListener(locationListener);
    }
    /**
     * 定位到当前位置
     */
    private void locateMe() {
        // Refreshes the coordinates first. With a known position it animates to zoom 16; otherwise
        // it starts location in normal mode and asks the driver to wait.
        if (aMap == null) {
            return;
        }
        updateCurrentPosition();
        if (currentLatitude != 0 && currentLongitude != 0) {
            LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
        } else {
            ToastUtils.showShort("正在获取位置，请稍候");
            locationHelper.startLocation(false);
        }
    }

    /**
     * 显示重试视图
     */
    private void showRetryView() {
        // Hides the card and map buttons so that only the retry view is offered after a failed
        // plan.
        llOrderContainer.setVisibility(View.GONE);
        ivMapFullView.setVisibility(View.GONE);
        ivLocateMe.setVisibility(View.GONE);
        llRetry.setVisibility(View.VISIBLE);
    }

    /**
     * 重新计算路线（恢复默认方向）
     */
    private void restartRoutePlan() {
        // Rebuilds the status-based inputs before planning, which removes the
        // current-position-to-start setup that startRouteFromCurrent left in the shared helper.
        setupRoutePlanData();
        routePlanHelper.planRoute();
    }

    /**
     * 开始从当前位置到起点的路线规划
     */
    private void startRouteFromCurrent() {
        // With no known position, no plan starts and no Handler message will come, so the flag set
        // by toggleRoute is cleared here.
        if (currentLatitude == 0 || currentLongitude == 0) {
            ToastUtils.showShort("无法获取当前位置");
            isRoutePlanning = false;
            return;
        }

        // 清空途经点
        routePlanHelper.clearWayPoints();

        // 设置起点为当前位置
        routePlanHelper.setStartPointCoords(currentLatitude, currentLongitude, currentAddress);
        // 设置终点为订单起点
        routePlanHelper.setEndPoint(orderDetail.getStartPosition());


        // 开始规划
        routePlanHelper.planRoute();
    }
    /**
     * 保存高速费到服务器
     * @param highwayFee 高速费金额
     */
    private void saveHighwayFee(String highwayFee) {
        // The fee is sent as the raw input string. A successful response with false data shows the
        // failure text; other failures go through EntityHttpCallback's own handling.
        LogUtil.info(TAG, "保存高速费到服务器: " + highwayFee + "元, 订单ID: " + orderId);
        fbtApi.addHighwayFee(new HashMap<String, Object>() {{
            put("orderId", orderId);
            put("highwayFee", highwayFee);
        }}).enqueue(new EntityHttpCallback<Boolean>(this) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> data) {
                ToastUtils.showShort("高速费编辑"+(data.getData()?"成功":"失败"));
                LogUtil.info("HttpCallback","保存高速费结果: " + (data.getData()));
            }
        });
    }
    private void showSlideConfirmDialog() {
        // Sets the dialog message and the slider's completed text for the status, then asks the
        // server whether the step may run before doing anything. A status of -1 or 2, or isExec
        // false, resets the slider with a toast. Otherwise isPop true shows the confirm dialog,
        // and false runs handleSlideConfirm at once.
        SoundPlayer.getInstance().play(R.raw.dang);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("确认操作");

        // 设置 message 和 completedText
        if (orderStatus == OrderStatusEnum.TAKE_ORDER||orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER) {
            alertDialog.setMessage("出发去接乘客");
            slideToConfirm.setCompletedText("出发去接乘客");
        } else if (orderStatus == OrderStatusEnum.GO_TO_START) {
            alertDialog.setMessage("到达乘客上车点");
            slideToConfirm.setCompletedText("已就位");
        } else if (orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER) {
            alertDialog.setMessage("乘客已上车");
            slideToConfirm.setCompletedText("开始行程");
        }else if(orderStatus == OrderStatusEnum.ON_CAR){
            // The ON_CAR text names the next waypoint 1-based, for example "到达途经点2(name)"; once
            // every waypoint is done it offers to end the order.
            hasWaypoints = orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty();
            WayPoint currentWaypoint = findCurrentWaypoint();
                if (hasWaypoints&&currentWaypoint != null) {
                    int currentIndex = findCurrentWaypointIndex();
                    String wayPointName = !TextUtils.isEmpty(currentWaypoint.getName())?currentWaypoint.getName():currentWaypoint.getDetail();
                    alertDialog.setMessage("到达途经点"+(currentIndex+1)+"("+wayPointName+")");
                    slideToConfirm.setCompletedText("已到达途经点"+(currentIndex+1));
                }else {
                    alertDialog.setMessage("到达目的地，结束订单");
                    slideToConfirm.setCompletedText("结束订单");
                }
        }

        fbtApi.getOrderPopConfirm(orderId).enqueue(new EntityHttpCallback<CheckChange>(mContext,null,null) {
            @Override
            protected void codeFailRequired(BaseEntityV1<CheckChange> response) {
                // null on a transport failure, which EntityHttpCallback already reports
                if (response != null) UiHelper.showToast(mContext,response.getMessage(),false);
                slideToConfirm.reset();
            }

            @Override
            protected void onSuccess(BaseEntityV1<CheckChange> data) {
                CheckChange change = data.getData();
                Integer statusCode = change.getStatus();
                if(statusCode==-1){
                    slideToConfirm.reset();
                    UiHelper.showToast(mContext,"订单已取消，请退出当前页面",false);
                }else if(statusCode==2){
                    slideToConfirm.reset();
                    UiHelper.showToast(mContext,"订单已完成，请退出当前页面",false);
                }else {
                    if(Boolean.FALSE.equals(change.getIsExec())){
                        slideToConfirm.reset();
                        // The refusal text depends on whether the trip is under way.
                        UiHelper.showToast(mContext,orderStatus==OrderStatusEnum.ON_CAR?"不允许提前结束订单,请等待乘客到达目的地":"不允许提前过早开启订单",false);
                    }else{
                        // 正常流程-setting配置提示
                        if(Boolean.TRUE.equals(change.getIsPop())){
                            // 需要弹框二次确认
                            alertDialog.setPositiveButton("确认", (dialog, which) -> {
                                        // Confirming runs the step and resets the slider; the
                                        // dismiss listener below also resets it for back presses
                                        // and taps outside.
                                        locationHelper.startLocation();
                                        handleSlideConfirm();
                                        slideToConfirm.reset();
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> {
                                        slideToConfirm.reset();
                                        dialog.dismiss();
                                    })
                                    .setOnDismissListener(dialog -> slideToConfirm.reset())
                                    .create()
                                    .show();
                        }else {
                            // 无需弹框，直接执行
                            locationHelper.startLocation();
                            handleSlideConfirm();
                            slideToConfirm.reset();
                        }
                    }
                }
            }
        });
    }
    /**
     * 显示编辑高速费对话框
     */
    private void showEditHighwayFeeDialog(SettlementInfo settlement) {
        // 加载自定义对话框布局
        View dialogView = android.view.View.inflate(this, R.layout.dialog_edit_highway_fee, null);
        // Fills the field with customerHighwayFee, or highwayFee when that is empty, the same
        // value the settlement row shows, and puts the cursor at the end.
        EditText edtHighwayFee = dialogView.findViewById(R.id.edt_highway_fee);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);

        // 显示当前高速费
        String currentHighwayFee = settlement.getCustomerHighwayFee();
        if (TextUtils.isEmpty(currentHighwayFee)) {
            currentHighwayFee = settlement.getHighwayFee();
        }
        if (!TextUtils.isEmpty(currentHighwayFee)) {
            edtHighwayFee.setText(currentHighwayFee);
            edtHighwayFee.setSelection(currentHighwayFee.length());
        }

        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        // 取消按钮
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // 确认按钮
        btnConfirm.setOnClickListener(v -> {
            // Input is trimmed and parsed as a double; empty, unparsable or negative input keeps
            // the dialog open with a toast. The row shows two decimals, so "35.5" appears as
            // "35.50元", while the string "35.5" itself is stored in the settlement and sent to the
            // server.
            String inputFee = edtHighwayFee.getText().toString().trim();
            if (TextUtils.isEmpty(inputFee)) {
                ToastUtils.showShort("请输入高速费金额");
                return;
            }

            try {
                // 验证输入是否为有效数字
                double feeValue = Double.parseDouble(inputFee);
                if (feeValue < 0) {
                    ToastUtils.showShort("高速费不能为负数");
                    return;
                }

                // 更新UI显示
                tvSettlementHighwayFee.setText(String.format("%.2f", feeValue) + "元");

                // 保存到数据模型
                settlement.setCustomerHighwayFee(inputFee);

                // 【持久化】调用API保存到服务器
                saveHighwayFee(inputFee);

                dialog.dismiss();
            } catch (NumberFormatException e) {
                ToastUtils.showShort("请输入有效的金额");
            }
        });

        // 显示对话框
        dialog.show();
    }
    /**
     * Passes 0.0 for both coordinates, which parseIntent treats as no position.
     */
    public static void launch(Context context, Boolean isCheTouJump,String orderId) {
        launch(context, isCheTouJump, orderId, 0.0, 0.0);
    }
    public static void launch(Context context, Boolean isCheTouJump,String orderId, double currentLatitude, double currentLongitude) {
        Intent intent = new Intent(context, NewOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // A null isCheTouJump writes no extra, and parseIntent then reads its default of false.
        Optional.ofNullable(isCheTouJump).ifPresent(aBoolean->{
            intent.putExtra("isCheTouJump", isCheTouJump);
        });
        intent.putExtra("currenLatitude", currentLatitude);
        intent.putExtra("currentLongitude", currentLongitude);
        context.startActivity(intent);
    }
    /**
     * Shortest form: not a CheTou jump, with no position.
     */
    public static void launch(Context context, String orderId) {
        launch(context, Boolean.FALSE, orderId);
    }
    private void enterTripRoute() {
        // Puts the route summary fragment under the map after a successful preview plan; it
        // replaces whatever fragment_content held. The argument keys match those enterNaviGuide
        // gives GuideFragment, plus choose_route set to false.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        TripRouteResultFragment routeFragment = new TripRouteResultFragment();

        // 【传参】传递当前订单信息
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putBoolean("choose_route", false);
        bundle.putString("order_id", orderId);
        if (orderDetail != null) {
            bundle.putInt("order_status", orderDetail.getStatus());
            bundle.putString("customer_phone", orderDetail.getPhone());
            if (orderDetail.getStartPosition() != null) {
                bundle.putString("start_address", orderDetail.getStartPosition().getDetail());
            }
            if (orderDetail.getEndPosition() != null) {
                bundle.putString("end_address", orderDetail.getEndPosition().getDetail());
            }
            // 传递途经点信息
            if (orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) {
                bundle.putSerializable("waypoints", new ArrayList<>(orderDetail.getWaypoints()));
            }
        }
        routeFragment.setArguments(bundle);

        tx.replace(R.id.fragment_content, routeFragment, "RouteResult");
        tx.commitAllowingStateLoss();
    }
    /**
     * 显示结算信息
     */
    private void showSettlementInfo(OrderDetail orderDetail) {
        // Shown only for FINISHED, COMMENTED or a cancelled order that has a settlement. Route
        // info is then hidden so the settlement takes its place.
        if (orderDetail == null || orderDetail.getSettlement()==null) {
            llSettlementInfo.setVisibility(View.GONE);
            return;
        }
        boolean isSettlementVisiable = orderStatus == OrderStatusEnum.FINISHED ||
                orderStatus == OrderStatusEnum.COMMENTED||
                !TextUtils.isEmpty(orderDetail.getCancelTime());
        if (!isSettlementVisiable){
            llSettlementInfo.setVisibility(View.GONE);
            return;
        }
        llRouteInfo.setVisibility(View.GONE);
        SettlementInfo settlement = orderDetail.getSettlement();
        // 显示结算布局
        llSettlementInfo.setVisibility(View.VISIBLE);

        if(ivOrderSettlementFinish!=null){
            ivOrderSettlementFinish.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(orderDetail.getIncome())) {
            tvSettlementIncome.setText(orderDetail.getIncome()+"元");
        } else {
            tvSettlementIncome.setText("--");
        }
        // inputHighWay decides whether the fee row, the tip and the edit icon appear; null counts
        // as false.
        Boolean canInputHighWay = settlement.getInputHighWay();
        String highwayFee = settlement.getHighwayFee();
        if(!TextUtils.isEmpty(highwayFee)) {
            tvHighwayFeeIncluded.setText("(含高速费"+highwayFee+"元)");
            tvHighwayFeeIncluded.setVisibility(View.VISIBLE);
        }
        // 设置里程
        if (!TextUtils.isEmpty(settlement.getMileage())) {
            tvSettlementMileage.setText(settlement.getMileage());
        } else {
            tvSettlementMileage.setText("--");
        }

        // 设置耗时
        if (!TextUtils.isEmpty(settlement.getDuration())) {
            tvSettlementDuration.setText(settlement.getDuration());
        } else {
            tvSettlementDuration.setText("--");
        }


        // 高速费处理：如果inputHighWay=true显示高速费，否则隐藏
        if (canInputHighWay != null && canInputHighWay) {
            // 显示高速费区域
            llHighwayFeeContainer.setVisibility(View.VISIBLE);
            tvHighwayFeeTip.setVisibility(View.VISIBLE);

            // 设置高速费金额（优先显示customerHighwayFee，没有则用highwayFee）
            String displayHighwayFee = settlement.getCustomerHighwayFee();
            if (TextUtils.isEmpty(displayHighwayFee)) {
                displayHighwayFee = settlement.getHighwayFee();
            }
            if (!TextUtils.isEmpty(displayHighwayFee)) {
                tvSettlementHighwayFee.setText(displayHighwayFee + "元");
            } else {
                tvSettlementHighwayFee.setText("-");
            }

            // 显示编辑图标
            ivEditHighwayFee.setVisibility(View.VISIBLE);
            // The listener is set again on each render and captures that render's settlement
            // object, which the dialog then edits in place.
            ivEditHighwayFee.setOnClickListener(v -> showEditHighwayFeeDialog(settlement));

        } else {
            // 隐藏高速费容器
            llHighwayFeeContainer.setVisibility(View.GONE);
            tvHighwayFeeTip.setVisibility(View.GONE);
        }
        LogUtil.info(TAG, "结算信息显示完成 - 金额: " + orderDetail.getIncome() +
                ", 里程: " + settlement.getMileage() +
                ", 耗时: " + settlement.getDuration() +
                ", 高速费可编辑: " + canInputHighWay);
    }
    /**
     *  二次确认
     */
    private void showStartServiceDialog() {
        // Reached only through onTimeSynced. Confirming starts location and sends the current
        // status value; the helper reports back through onStatusChanged, which reloads the order.
        TipPopup logoutPopup = new TipPopup(mContext,"您确定开始服务",()->{
            startServiceHelper.initDirsAndPermissions();
            locationHelper.startLocation();
            orderActionHelper.updateOrderStatus(orderId,orderStatus.getValue());
        });
        // Centred over rootView and moved up by 100.
        logoutPopup.showAtLocation(rootView, Gravity.CENTER, 0, -100);
    }
    /**
     * 显示途经点信息
     */
    private void showWaypoints(OrderDetail orderDetail) {
        // Lists every waypoint, though planning may cap them at three. Waypoints in state 2 get
        // the orange ring and "(已到达)", and the others the purple ring. Padding values are raw
        // pixels, and the text size is in sp.
        if (orderDetail.getWaypoints() == null || orderDetail.getWaypoints().isEmpty()) {
            llWayPoints.setVisibility(View.GONE);
            return;
        }

        llWayPoints.setVisibility(View.VISIBLE);
        llWayPoints.removeAllViews();

        // 显示所有途经点
        for (int i = 0; i < orderDetail.getWaypoints().size(); i++) {
            WayPoint waypoint = orderDetail.getWaypoints().get(i);
            TextView waypointView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            waypointView.setLayoutParams(params);
            waypointView.setPadding(4, 10, 0, 0);

            // 判断途经点是否已完成（state == 2 表示已完成）
            boolean isCompleted = waypoint.getState() != null && waypoint.getState() == 2;
            String statusText = isCompleted ? " (已到达)" : "";

            // 设置图标（已完成用橙色，未完成用紫色）
            int iconResId = isCompleted ? R.drawable.ring_small_org : R.drawable.ring_small_purple;
            waypointView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            waypointView.setCompoundDrawablePadding(16);

            // 优先使用名称，如果没有名称则使用详细地址
            String displayText = !TextUtils.isEmpty(waypoint.getName())
                    ? waypoint.getName()
                    : waypoint.getDetail();

            // 设置文本内容
            waypointView.setText("途经点" + (i + 1) + ": " + displayText + statusText);
            waypointView.setTextColor(getResources().getColor(R.color.titleBarTextBlackColor));
            waypointView.setTextSize(16);

            llWayPoints.addView(waypointView);
        }

        // 更新起终点状态显示
        updateStartEndStatus();
    }

    private void startRoutePlan2() {
        // Chooses between preview planning and navigation by status. A cancelled order takes the
        // preview path whatever its status, because the cancel check sits in the first list.
        // Statuses in neither list log a warning and leave the flag unchanged.
        if (routePlanHelper == null) {
            LogUtil.error(TAG, "startRoutePlan失败: routePlanHelper为null");
            return;
        }

        // isRoutePlanning is set here and cleared only by handler messages 2, 3 and 4. While it is
        // true, later calls return without planning, and so does the toggle button.
        if (isRoutePlanning) {
            LogUtil.warn(TAG, "算路正在进行中，跳过重复调用");
            return;
        }

        // 【调试】输出订单状态和详情
        LogUtil.info(TAG, "开始算路 - 订单状态: " + orderStatus.getDesc());
        LogUtil.info(TAG, "订单详情: " + (orderDetail != null ? "ID=" + orderDetail.getId() : "null"));
        LogUtil.info(TAG, "起点: " + orderDetail.getStartPosition().getDetail());
        LogUtil.info(TAG, "终点: " + orderDetail.getEndPosition().getDetail());
        LogUtil.info(TAG, "途经点数量: " + (orderDetail.getWaypoints() != null ? orderDetail.getWaypoints().size() : 0));

        // 根据订单状态决定是规划路线还是进入导航
        if (orderStatus == OrderStatusEnum.TAKE_ORDER ||
                orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN ||
                orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER ||
                orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER ||
                orderStatus == OrderStatusEnum.FINISHED ||
                orderStatus == OrderStatusEnum.COMMENTED ||
                !TextUtils.isEmpty(orderDetail.getCancelTime())
                ) {
            isRoutePlanning = true;
            // 这些状态进入路线规划模式
            LogUtil.info(TAG, "调用路线规划: startRoutePlan()");
            routePlanHelper.planRoute();
        } else if (orderStatus == OrderStatusEnum.GO_TO_START ||
                orderStatus == OrderStatusEnum.ON_CAR) {
            isRoutePlanning = true;
            // 这些状态直接进入导航
            LogUtil.info(TAG, "调用导航: startRoutePlanToNavi()");
            routePlanHelper.startNavigation();
        } else {
            LogUtil.warn(TAG, "未知订单状态，不执行算路: " + orderStatus.getDesc());
        }
    }

    /**
     * 切换展开/收起状态
     */
    private void toggleExpand() {
        // Both gesture listeners call this, and the new value is applied through updateExpandView.
        isExpanded = !isExpanded;
        updateExpandView();
    }

    /**
     * 切换路线规划方向（起点到终点 ↔ 当前位置到起点）
     */
    private void toggleRoute() {
        // Flips the direction and sets isRoutePlanning before planning, so a second tap is refused
        // until the Handler reports. Both branches end in RoutePlanHelper.planRoute, except when
        // the current position is unknown.
        if (routePlanHelper == null || orderDetail == null) {
            return;
        }
        if (isRoutePlanning){
            ToastUtils.showShort("路线规划中，请稍候");
            return;
        }
        // 切换方向标记
        isRouteToCurrent = !isRouteToCurrent;
        isRoutePlanning=true;
        // 根据当前方向执行路线规划
        if (isRouteToCurrent) {
            // 从当前位置到起点
            startRouteFromCurrent();
        } else {
            // 从起点到终点（恢复默认）
            restartRoutePlan();
        }

        // 更新按钮文字
        updateToggleRouteText();

        LogUtil.info(TAG, "路线切换: " + (isRouteToCurrent ? "当前位置→起点" : "订单路线"));
    }


    /**
     * 更新订单视图
     */
    private void updateOrderView(OrderDetail orderDetail) {
        // 更新预约时间
        updateBookTime();

        // 更新起终点状态
        updateStartEndStatus();

        // 显示结算信息（如果有）
        showSettlementInfo(orderDetail);

        // 配置信息显示
        LinearLayout llConfigInfo = findViewById(R.id.ll_config_info);
        // Config info shows only from TAKE_ORDER to ON_CAR by numeric value, so the in-progress
        // statuses must keep their enum values inside that range.
        TextView tvConfigInfo = findViewById(R.id.tv_config_info);
        if (llConfigInfo != null && tvConfigInfo != null) {
            // 仅在接单至乘客上车阶段且有配置信息时显示
            boolean shouldShowConfig = orderStatus != null &&
                    orderStatus.getValue() >= OrderStatusEnum.TAKE_ORDER.getValue() &&
                    orderStatus.getValue() <= OrderStatusEnum.ON_CAR.getValue();
            String configInfo = orderDetail.getConfigInfo();
            boolean hasConfigInfo = !TextUtils.isEmpty(configInfo);

            if (shouldShowConfig && hasConfigInfo) {
                tvConfigInfo.setText(configInfo);
                llConfigInfo.setVisibility(View.VISIBLE);
            } else {
                llConfigInfo.setVisibility(View.GONE);
            }
        }

        // 隐藏重试布局
        llRetry.setVisibility(View.GONE);

        // 设置航班信息显示
        tvFlight.setVisibility(View.GONE);
        flightContainer.setVisibility(View.GONE);
        // These checks hide the slider before the status branches run; a branch that sets it
        // VISIBLE later wins over them.
        if(ParameterUtil.isCheTou()){
            slideToConfirm.setVisibility(View.GONE);
            slideToConfirm.setEnabled(false);
        }
        if(Boolean.TRUE.equals(orderDetail.getIsLocked())){
            slideToConfirm.setVisibility(View.GONE);
            slideToConfirm.setEnabled(false);
            Toast.makeText(NewOrderDetailActivity.this,"该订单已被锁定，请联系车队管理进行处理",Toast.LENGTH_SHORT).show();
        }
        // The listener is set again on each render; only slide completion and cancel do anything.
        slideToConfirm.setSlideListener(new ISlideListener() {
            @Override
            public void onSlideMove(float v) {

            }

            @Override
            public void onSlideDone() {
                showSlideConfirmDialog();
            }

            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideCancel() {
                slideToConfirm.reset();
            }
        });
        // 设置滑动
        slideToConfirm.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        slideToConfirm.setSoundEffectsEnabled(true);

        // For a delay of 30 the line reads flight number, flight date, then "落地后30分钟接机"; without a
        // positive delay only the first two appear.
        if (OrderTypeEnum.PICK_UP == orderDetail.getOrderType()) {
            tvFlight.setVisibility(View.VISIBLE);
            String flightInfo = orderDetail.getFlightNo() + "  " + orderDetail.getFlightDate();
            if(orderDetail.getDelayTime()!=null&&orderDetail.getDelayTime()>0){
                flightInfo+= "  落地后" + orderDetail.getDelayTime() + "分钟接机";
            }
            tvFlight.setText(flightInfo);
        }

        // 订单状态是否处于接单至乘客上车之间
        boolean shouldShowMap = orderStatus != null &&
                orderStatus.getValue() >= OrderStatusEnum.TAKE_ORDER.getValue() &&
                orderStatus.getValue() <= OrderStatusEnum.ON_CAR.getValue();
        // 根据订单状态更新UI
        if (orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN) {
            // 待派单：显示地图，隐藏滑动按钮
            llOrderContainer.setVisibility(View.VISIBLE);
            ivMapFullView.setVisibility(View.VISIBLE);
            ivLocateMe.setVisibility(View.VISIBLE);
            titleText.setText("等待开始");
            driverInfoView.setVisibility(View.GONE);
            slideToConfirm.setVisibility(View.GONE);
            // 1. 碎片容器（fragmentContent）底部对齐父布局
            RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
            // For statuses without the slider, fragment_content is pinned to the parent bottom and
            // its ABOVE rule is removed, so it takes the space the slider would use.
            fragmentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fragmentParams.removeRule(RelativeLayout.ABOVE);
            fragmentContent.setLayoutParams(fragmentParams);

            // 2. 容器（llOrderContainer）底部对齐父布局，取消"在上方"规则
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) llOrderContainer.getLayoutParams();
            containerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // An anchor id of 0 turns off the ABOVE rule.
            containerParams.addRule(RelativeLayout.ABOVE, 0);
            llOrderContainer.setLayoutParams(containerParams);

            updateStatusText(orderDetail);
            tvStarAddress.setText(orderDetail.getStartPosition().getDetail());
            tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
        } else if (shouldShowMap) {
            if (orderStatus == OrderStatusEnum.TAKE_ORDER || orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER) {
                // 接单/改派：显示地图和滑动按钮
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                ivLocateMe.setVisibility(View.VISIBLE);
                titleText.setText("等待开始");
                driverInfoView.setVisibility(View.GONE);
                slideToConfirm.setVisibility(View.VISIBLE);
                slideToConfirm.setEngageText("出发去接乘客");
                // 碎片容器位于滑动按钮上方
                RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
                // With the slider visible, fragment_content sits above it.
                fragmentParams.addRule(RelativeLayout.ABOVE,R.id.slide_to_confirm);
                fragmentParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fragmentContent.setLayoutParams(fragmentParams);

                updateStatusText(orderDetail);
                tvStarAddress.setText(orderDetail.getStartPosition().getDetail());
                tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
            } else if (orderStatus == OrderStatusEnum.GO_TO_START) {
                // 前往预约点：隐藏地图
                llOrderContainer.setVisibility(View.GONE);
                ivMapFullView.setVisibility(View.GONE);
                ivLocateMe.setVisibility(View.GONE);
                titleText.setText("出发接乘客");
                slideToConfirm.setEngageText("等待乘客上车");
                driverInfoView.setVisibility(View.GONE);
                // 启动定位
                if (locationHelper != null) {
                    // GO_TO_START switches location to navigation mode; the end of this method
                    // then opens the guide.
                    locationHelper.startLocation(true);
                }

                // 显示起点状态
                tvStarAddress.setText(lastLocation!=null?lastLocation.getAddress():currentAddress);
                tvEndAddress.setText(orderDetail.getStartPosition().getDetail());
            } else if (orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER) {
                // 等待乘客上车：显示地图
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                ivLocateMe.setVisibility(View.VISIBLE);
                titleText.setText("等待乘客上车");
                slideToConfirm.setEngageText("开始行程");

                // 显示司机信息
                showDriverInfo(orderDetail);

                // 显示起终点
                tvStarAddress.setText(lastLocation!=null?lastLocation.getAddress():orderDetail.getStartPosition().getDetail());
                tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
            } else if (orderStatus == OrderStatusEnum.ON_CAR) {
                // 乘客已上车：隐藏地图

                tvFlight.setVisibility(View.GONE);
                llOrderContainer.setVisibility(View.GONE);
                ivMapFullView.setVisibility(View.GONE);
                ivLocateMe.setVisibility(View.GONE);
                // 隐藏司机信息
                driverInfoView.setVisibility(View.GONE);
                // 启动定位
                if (locationHelper != null) {
                    locationHelper.startLocation(true);
                }

                // 显示途经点和结束状态
                hasWaypoints = orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty();
                WayPoint waypoint = findCurrentWaypoint();
                if (hasWaypoints&&waypoint != null) {
                    // Adding 1 turns the 0-based index into the number shown.
                    int currentIndex = findCurrentWaypointIndex()+1;
                    String wayPointName = !TextUtils.isEmpty(waypoint.getName())?waypoint.getName():waypoint.getDetail();
                    titleText.setText("前往途经点"+currentIndex);
                    slideToConfirm.setEngageText("到达途经"+currentIndex+"("+wayPointName+")");
                }else {
                    titleText.setText("前往目的地");
                    slideToConfirm.setEngageText("结束订单");
                }

                // 显示起终点
                tvStarAddress.setText(lastLocation!=null?lastLocation.getAddress():orderDetail.getStartPosition().getDetail());
                tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
            }
        } else if (orderStatus == OrderStatusEnum.FINISHED ||
                orderStatus == OrderStatusEnum.COMMENTED) {
            llOrderContainer.setVisibility(View.VISIBLE);
            ivMapFullView.setVisibility(View.VISIBLE);
            ivLocateMe.setVisibility(View.VISIBLE);
            titleText.setText("订单完成");
            driverInfoView.setVisibility(View.GONE);
            slideToConfirm.setVisibility(View.GONE);
            // 1. 碎片容器（fragmentContent）底部对齐父布局
            RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
            fragmentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fragmentParams.removeRule(RelativeLayout.ABOVE);
            fragmentContent.setLayoutParams(fragmentParams);

            // 2. 容器（llOrderContainer）底部对齐父布局，取消"在上方"规则
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) llOrderContainer.getLayoutParams();
            containerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerParams.addRule(RelativeLayout.ABOVE, 0);
            llOrderContainer.setLayoutParams(containerParams);

            updateStatusText(orderDetail);
            tvStarAddress.setText(orderDetail.getStartPosition().getDetail());
            tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
        } else if (!TextUtils.isEmpty(orderDetail.getCancelTime())) {
            llOrderContainer.setVisibility(View.VISIBLE);
            ivMapFullView.setVisibility(View.VISIBLE);
            ivLocateMe.setVisibility(View.VISIBLE);
            titleText.setText("订单已取消");
            driverInfoView.setVisibility(View.GONE);
            slideToConfirm.setVisibility(View.GONE);

            updateStatusText(orderDetail);
            tvStarAddress.setText(orderDetail.getStartPosition().getDetail());
            tvEndAddress.setText(orderDetail.getEndPosition().getDetail());
        }
        // Applied after every status branch, so it overrides their slider visibility.
        if(fromCheTouJump){
            slideToConfirm.setVisibility(View.INVISIBLE);
        }

        // The last step chooses the screen: the navigation statuses get a fresh GuideFragment and
        // every other status gets the map back. Each re-render in a navigation status, such as
        // after a waypoint arrival, therefore rebuilds the guide.
        if (orderStatus == OrderStatusEnum.GO_TO_START || orderStatus == OrderStatusEnum.ON_CAR) {
            enterNaviGuide();
        } else {
            restoreMapView();
        }
    }
    /**
     * 更新当前定位信息
     */
    private void updateCurrentPosition() {
        // 优先从全局定位管理器获取最新位置
        PositionVo pos = locationHelper.getPosition();
        if (pos != null) {
            currentLatitude = pos.getLatitude();
            currentLongitude = pos.getLongitude();
            currentAddress = pos.getDetail();
            LogUtil.info(TAG, "从全局定位管理器获取位置: " + currentAddress);
        } else if (currentLatitude == 0 && currentLongitude == 0) {
            // 如果定位管理器中没有，使用订单起点位置
            if (orderDetail != null && orderDetail.getStartPosition() != null) {
                currentLatitude = orderDetail.getStartPosition().getLatitude();
                currentLongitude = orderDetail.getStartPosition().getLongitude();
                currentAddress = "使用订单起点位置";
                LogUtil.warn(TAG, "使用订单起点作为司机位置备选");
            }
        } else {
            // 保持Intent传入的位置
            LogUtil.info(TAG, "全局定位无数据，使用Intent传入的位置: " + currentLatitude + "," + currentLongitude);
        }
    }
    /**
     * 更新自身位置标记
     */
    private void updateSelfMarker() {
        // runOnUiThread runs at once on the UI thread and posts otherwise. The coordinates are
        // read when the runnable runs, so the marker gets the latest fix.
        if (aMap == null || currentLatitude == 0 || currentLongitude == 0) {
            return;
        }

        runOnUiThread(() -> {
            try {
                LatLng selfLatLng = new LatLng(currentLatitude, currentLongitude);

                // 如果有 RouteOverlayHelper，使用它更新司机位置
                if (routeOverlayHelper != null) {
                    routeOverlayHelper.updateDriverPosition(selfLatLng);
                } else {
                    // 备用方案：直接操作 selfMarker
                    if (selfMarker != null) {
                        selfMarker.setPosition(selfLatLng);
                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .position(selfLatLng)
                                .title("我的位置")
                                .anchor(0.5f, 1.0f) // 调整锚点为底部中心
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_self));
                        selfMarker = aMap.addMarker(options);
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "更新司机位置标记失败: " + e.getMessage());
            }
        });
    }
    /**
     * 更新展开/收起视图
     */
    private void updateExpandView() {
        // Both states use the same icon; a 180-degree rotation marks the collapsed state. The
        // header book time is refreshed as well.
        if (llOrderContentExpandable == null || ivExpandCollapse == null || tvHeaderBookTime == null) {
            return;
        }

        if (isExpanded) {
            llOrderContentExpandable.setVisibility(View.VISIBLE);
            ivExpandCollapse.setImageResource(R.mipmap.down);
            ivExpandCollapse.setRotation(0);
        } else {
            llOrderContentExpandable.setVisibility(View.GONE);
            ivExpandCollapse.setImageResource(R.mipmap.down);
            ivExpandCollapse.setRotation(180);
        }

        updateBookTime();
    }


    /**
     * 更新预约时间
     */
    private void updateBookTime() {
        // 1. 先检查关键控件，避免空指针
        if (tvHeaderBookTime == null) {
            return;
        }

        // 2. 检查订单详情
        if (orderDetail == null) {
            return;
        }

        // 3. 更新预约时间
        String bookTime = orderDetail.getBookTime();
        // An empty or null bookTime hides the header time.
        if (!TextUtils.isEmpty(bookTime)) {
            String formattedTime = formatBookTime(bookTime);
            tvHeaderBookTime.setText(formattedTime);
            tvHeaderBookTime.setVisibility(View.VISIBLE);
        } else {
            tvHeaderBookTime.setVisibility(View.GONE);
        }

    }
    /**
     * 更新状态文本
     */
    private void updateStatusText(OrderDetail orderDetail) {
        // A null status leaves the old text. The waypoint list is rebuilt every time.
        if (orderStatus != null) {
            tvOrderStatus.setText(orderStatus.getDesc());
            tvOrderStatus.setVisibility(View.VISIBLE);
        }

        // 更新途经点
        showWaypoints(orderDetail);
    }

    /**
     * 更新起终点状态显示
     */
    private void updateStartEndStatus() {
        // 空值检查
        if (orderDetail == null) {
            return;
        }

        // 更新起点状态 - 根据订单状态决定图标颜色
        if (orderStatus == OrderStatusEnum.TAKE_ORDER || orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER || orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN) {
            // 未到达
            ivStartStatus.setImageResource(R.drawable.ring_small_gray);
            tvStartStatusText.setText("未到达");
            tvStarAddress.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else if (orderStatus == OrderStatusEnum.GO_TO_START) {
            // 正在前往
            ivStartStatus.setImageResource(R.drawable.ring_small_gray);
            tvStartStatusText.setText("前往中");
            tvStarAddress.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else if (orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER || orderStatus == OrderStatusEnum.ON_CAR) {
            // 已到达：显示绿色图标
            ivStartStatus.setImageResource(R.drawable.ring_small_green);
            tvStartStatusText.setText("已到达");
            tvStarAddress.setTextColor(getResources().getColor(R.color.titleBarTextBlackColor));
        }

        // 更新终点状态
        if (orderStatus == OrderStatusEnum.TAKE_ORDER || orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER || orderStatus == OrderStatusEnum.GO_TO_START ||
                orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER || orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN) {
            // 未到达
            ivEndStatus.setImageResource(R.drawable.ring_small_gray);
            // The end point never shows as reached. In ON_CAR it reads "前往中" only once every
            // waypoint is in state 2, or when there are none.
            tvEndStatusText.setText("未到达");
        } else if (orderStatus == OrderStatusEnum.ON_CAR) {
            hasWaypoints = orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty();
            if (hasWaypoints) {
                // 有途经点：检查所有途经点是否都已完成（state == 2）
                boolean allCompleted = true;
                for (WayPoint waypoint : orderDetail.getWaypoints()) {
                    if (waypoint.getState() == null || waypoint.getState() != 2) {
                        allCompleted = false;
                        break;
                    }
                }

                if (!allCompleted) {
                    // 还有未完成的途经点
                    ivEndStatus.setImageResource(R.drawable.ring_small_gray);
                    tvEndStatusText.setText("未到达");
                } else {
                    // 所有途经点都完成了，正在前往目的地
                    ivEndStatus.setImageResource(R.drawable.ring_small_gray);
                    tvEndStatusText.setText("前往中");
                }
            } else {
                // 没有途经点：直接前往目的地
                ivEndStatus.setImageResource(R.drawable.ring_small_gray);
                tvEndStatusText.setText("前往中");
            }
        } else {
            // Statuses outside these lists, such as FINISHED and COMMENTED, return before the end
            // address colour is set.
            return;
        }
        tvEndAddress.setTextColor(getResources().getColor(R.color.gray_text_color));
    }

    @Override
    protected void initViews() {
        // Reuses the base class's homeMsgIcon and rightOperationText views as the driver-info and
        // flight containers.
        driverInfoView = homeMsgIcon;
        flightContainer = rightOperationText;
    }

    @Override
    protected void initData() {
        // Order matters. Views are bound first. The location manager must exist before
        // updateCurrentPosition and initRoutePlanner, which registers the listener. The order
        // callback must exist before the navi-init listener can call loadOrderDetail. initNavi
        // comes last, so its success starts map setup and the first load.
        ButterKnife.bind(this);
        // Unregistered in onDestroy; any TitleEvent closes the page.
        EventBus.getDefault().register(this);
        parseIntent();
        initHelpers();
        // 获取全局定位管理器
        locationHelper = GlobalLocationManager.getInstance();
        locationHelper.startLocation(false);
        // This runs before any order is loaded, so the order-start fallback inside it applies only
        // when it runs again as the order loads. Here the global position or the intent extras are used.
        updateCurrentPosition();
        initOrderCallback();
        initRoutePlanner();
        bindTouchListeners();
        // 初始化导航组件
        routePlanHelper.initNavi();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(this,R.layout.activity_new_order_detail,null);
        return rootView;
    }

    @Override
    protected void onDestroy() {
        // The location listener is removed because GlobalLocationManager is a shared getInstance
        // object, so a listener left on it would keep calling this activity. The overlay helper
        // and map view are released, and ForegroundService is stopped together with this page.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (routePlanHelper != null) {
            routePlanHelper.release();
        }
        if (locationHelper != null && locationListener != null) {
            locationHelper.removeLocationListener(locationListener);
        }

        if (routeOverlayHelper != null) {
            routeOverlayHelper.releaseResources();
            routeOverlayHelper = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        stopService(serviceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the navigation statuses the first back press only shows a toast. A second press
        // within 2000 ms sets RESULT_OK and goes on with default back handling. Presses at 0 ms
        // and 1500 ms exit; presses at 0 ms and 2500 ms only start a new window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当处于导航界面时，需要再按一次才能退出
            if (orderStatus == OrderStatusEnum.ON_CAR || orderStatus == OrderStatusEnum.GO_TO_START) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime3 > 2000) {
                    ToastUtils.showShort("再按一次结束本次导航");
                    lastBackPressTime3 = currentTime;
                    return true;
                } else {
                    setResult(RESULT_OK);
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            // Paired with the resume in onResume.
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed only while visible, so coming back during navigation keeps the hidden
        // map paused. The location mode follows the status: navigation mode for GO_TO_START and
        // ON_CAR, normal mode otherwise.
        if (mapView != null && mapContent != null && mapContent.getVisibility() == View.VISIBLE) {
            mapView.onResume();
        }
        if (locationHelper != null) {
            boolean isNavigating = orderStatus == OrderStatusEnum.GO_TO_START
                    || orderStatus == OrderStatusEnum.ON_CAR;
            locationHelper.startLocation(isNavigating);
            LogUtil.info(TAG, "onResume - 设置定位模式: " + (isNavigating ? "导航模式" : "正常模式"));
        }
    }
    /**
     * 接收标题事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskNumberEvevnt(TitleEvent event) {
        // Any TitleEvent closes this page, whatever the event holds.
        finish();
    }
}
