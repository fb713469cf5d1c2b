/*
 * Shows one order's detail screen for a driver. It reads the order id from the launching intent
 * and loads the order through OrderStatusManager, then derives an OrderStatus that steers routing,
 * layout and the slide control. Each load clears and rebuilds the route nodes in prepareRoutePlan,
 * then asks RoutePlanHelper for either a display-only plan or a plan that leads into navigation in
 * startRoutePlan3. It also redraws the card in refreshOrderUi. Planning results come back as
 * messages on a main-looper Handler, which places either the route-result fragment or the guide
 * fragment into fragment_content. Sliding the confirm control checks the order with the server and
 * may ask the driver to confirm, then either advances the status (which reloads the order) or
 * marks the next waypoint reached locally and redraws.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.blankj.utilcode.util.ToastUtils;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.chinalwb.slidetoconfirmlib.a_2;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.event.EmptyResult;
import com.selvito.air_pick_up_driver.base_tools.ForegroundService;
import com.selvito.air_pick_up_driver.base_tools.GuideFragment;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse;
import com.selvito.air_pick_up_driver.fragment.TripRouteResultFragment;
import com.selvito.air_pick_up_driver.helper.PermissionHelper;
import com.selvito.air_pick_up_driver.helper.RoutePlanHelper;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.helper.OrderStatusManager;
import com.selvito.air_pick_up_driver.model.CheTouFlags;
import com.selvito.air_pick_up_driver.model.CheckChange2;
import com.selvito.air_pick_up_driver.model.TextVoiceEvent2;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;
import com.selvito.air_pick_up_driver.order.OrderDetail2;
import com.selvito.air_pick_up_driver.order.Settlement;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utility.SoundPlayer;
import utility.UiHelper;


/**
 * Fills the createContentView, initView and initData hooks of ZMBase_Activity. The fields
 * titleBar, titleText, rightText, rightIconSecond, fbtApi and mContext are not declared here, so
 * they are inherited from that base class.
 */
public class NewOrderDetailActivity extends ZMBase_Activity {
    public static final String TAG = "NewOrderDetailActivity";
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.map_content)
    FrameLayout mapContent = null;
    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent = null;
    @BindView(R.id.ll_retry)
    LinearLayout llRetry = null;
    @BindView(R.id.iv_map_full_view)
    ImageView ivMapFullView = null;
    @BindView(R.id.tv_flight)
    TextView tvFlight = null;
    @BindView(R.id.tv_star_address)
    TextView tvStarAddress = null;
    @BindView(R.id.iv_start_status)
    ImageView ivStartStatus = null;
    @BindView(R.id.tv_start_status_text)
    TextView tvStartStatusText = null;
    @BindView(R.id.tv_end_address)
    TextView tvEndAddress = null;
    @BindView(R.id.iv_end_status)
    ImageView ivEndStatus = null;
    @BindView(R.id.tv_end_status_text)
    TextView tvEndStatusText = null;
    @BindView(R.id.ll_order_container)
    FrameLayout llOrderContainer = null;
    @BindView(R.id.rl_order_header)
    RelativeLayout rlOrderHeader = null;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus = null;
    @BindView(R.id.tv_header_book_time)
    TextView tvHeaderBookTime = null;
    @BindView(R.id.ll_order_content_expandable)
    LinearLayout llOrderContentExpandable = null;
    @BindView(R.id.iv_expand_collapse)
    ImageView ivExpandCollapse = null;
    @BindView(R.id.rl_expand_collapse_row)
    RelativeLayout rlExpandCollapseRow = null;
    @BindView(R.id.slideToConfirm)
    SlideToConfirm slideToConfirm = null;
    @BindView(R.id.ll_way_points)
    LinearLayout llWayPoints = null;
    @BindView(R.id.ll_route_info)
    LinearLayout llRouteInfo = null;
    @BindView(R.id.tv_route_distance)
    TextView tvRouteDistance = null;
    @BindView(R.id.tv_route_time)
    TextView tvRouteTime = null;
    @BindView(R.id.ll_delay_time)
    LinearLayout llDelayTime = null;
    @BindView(R.id.tv_delay_time_label)
    TextView tvDelayTimeLabel = null;
    @BindView(R.id.tv_delay_time)
    TextView tvDelayTime = null;
    @BindView(R.id.ll_settlement_info)
    LinearLayout llSettlementInfo = null;
    @BindView(R.id.tv_settlement_mileage)
    TextView tvSettlementMileage = null;
    @BindView(R.id.tv_settlement_duration)
    TextView tvSettlementDuration = null;
    @BindView(R.id.ll_highway_fee_container)
    LinearLayout llHighwayFeeContainer = null;
    @BindView(R.id.tv_settlement_highway_fee)
    TextView tvSettlementHighwayFee = null;
    @BindView(R.id.iv_edit_highway_fee)
    ImageView ivEditHighwayFee = null;
    @BindView(R.id.tv_highway_fee_tip)
    TextView tvHighwayFeeTip = null;
    @BindView(R.id.tv_settlement_income)
    TextView tvSettlementIncome = null;
    @BindView(R.id.tv_highway_fee_included)
    TextView tvHighwayFeeIncluded = null;
    @BindView(R.id.iv_order_settlement_finish)
    ImageView ivOrderSettlementFinish = null;

    /**
     * Shared LocationManager2 instance. startLocation(true) is requested for GO_TO_START and
     * ON_CAR, and startLocation(false) otherwise, both at startup and in onResume.
     */
    private LocationManager2 locationHelper = null;
    private BDLocation currentLocation = null;
    /**
     * Driver position used as the route start for GO_TO_START and ON_CAR. loadStartLocation fills
     * these fields; if neither a location task nor an order start point exists, they stay 0, 0 and
     * an empty address.
     */
    private double locationLng = 0;
    private double locationLat = 0;
    private String locationAddress = "";

    /**
     * Used at startup and again when the driver accepts the start-service popup, each time through
     * initAndRequestPermissions.
     */
    private PermissionHelper loadingHelper = null;
    private RoutePlanHelper routePlanHelper = null;
    private OrderStatusManager orderStatusHelper = null;

    /**
     * Set from order.getStatus() on every load and null before the first one. Almost every branch
     * in this class compares it by identity against OrderStatus constants.
     */
    private OrderStatus orderStatus = null;
    private OrderDetail2 order = null;

    /**
     * Comes from the isCheTouJump extra. When true, refreshOrderUi makes the slide control
     * INVISIBLE after all its other visibility rules have run.
     */
    private boolean fromCheTouJump = false;
    private String orderId = null;
    /**
     * Recomputed by prepareRoutePlan, updateStartEndStatus and each ON_CAR branch.
     * getPendingWaypoint and getCurrentWaypointIndex read it and return null or -1 while it is
     * false, so callers refresh it just before calling them.
     */
    private boolean hasWayPoints = false;
    /**
     * Starts expanded. Taps or long enough vertical drags on either header row flip it through
     * toggleExpand.
     */
    private boolean isExpanded = true;
    /**
     * Guards startRoutePlan3 against overlapping requests. It is set just before a plan is
     * requested and cleared only when the handler receives 1002 or 1003.
     */
    private boolean isRoutePlanning = false;

    /**
     * Starts this screen for orderId. The isCheTouJump extra is written only when the Boolean is
     * non-null, and readIntentExtras reads a missing extra as false.
     */
    public static void launch(Context context, Boolean isCheTouJump, String orderId) {
        Intent it = new Intent(context, NewOrderDetailActivity.class);
        it.putExtra("orderId", orderId);
        Optional.ofNullable(isCheTouJump).ifPresent(isCheTou -> it.putExtra("isCheTouJump", isCheTouJump));
        context.startActivity(it);
    }

    /**
     * Passes an explicit false, so the extra is always present on this path.
     */
    public static void launch(Context context, String orderId) {
        launch(context, false, orderId);
    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_new_order_detail, null);
        return titleBar;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        // Needed for the EmptyResult subscriber at the end of the class; onDestroy undoes it.
        EventBus.getDefault().register(this);
        readIntentExtras();
        initLoadingHelper();
        
        locationHelper = LocationManager2.getInstance();
        // Normal location mode is used until a navigation status asks for navigation mode.
        locationHelper.startLocation(false);
        // At this point order is still null, so only a current location task can fill the
        // position; the order-start fallback applies on later loads.
        loadStartLocation();

        initOrderStatusHelper();
        initRoutePlanHelper();
        setupTouchListeners();
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            attachMap();
            // The result arrives in onOrderLoaded, which drives the rest of the screen.
            orderStatusHelper.loadOrder(orderId);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Defaults to false when the extra is absent, e.g. when the Boolean passed to launch was
        // null.
        fromCheTouJump = intent.getBooleanExtra("isCheTouJump", false);
    }

    private void initLoadingHelper() {
        // The permission requests run once at startup, before any location or map work.
        loadingHelper = new PermissionHelper(this);
        loadingHelper.initAndRequestPermissions();
        loadingHelper.requestPermissionsFromMain();
    }

    /**
     * The SDK hands out one shared map view. A View can have only one parent, so it is removed
     * from any previous parent before being attached to map_content.
     */
    private void attachMap() {
        mapContent = findViewById(R.id.map_content);
        View mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        if (mapView != null && mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        BaiduNaviManagerFactory.getMapManager().attach(mapContent);
    }

    private void initOrderStatusHelper() {
        // Connects the status manager's callbacks for order loads, status changes and timestamp
        // replies. getOrder lets the manager read the order held here.
        orderStatusHelper = new OrderStatusManager(NewOrderDetailActivity.this);
        orderStatusHelper.setCallback(new OrderStatusManager.OrderStatusCallback() {
            @Override
            public void onOrderLoaded(OrderDetail2 order, Long serverTime) {
                NewOrderDetailActivity.this.order = order;
                orderStatus = OrderStatus.create(order.getStatus());
                loadStartLocation();
                // Passes the plate number to the route helper before planning starts.
                routePlanHelper.setCarNumber(order.getPlatNumber());
                refreshOrderUi(order);
                prepareRoutePlan();
                startRoutePlan3();
            }

            @Override
            public void onStatusUpdated(int status) {
                orderStatusHelper.loadOrder(orderId);
                EventBus.getDefault().post(PageKey.INDEX);
                runOnUiThread(() -> {
                    if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
                        Fragment routeFragment = getSupportFragmentManager().findFragmentByTag("RouteResult");
                        // Adds the route fragment only when no fragment with that tag is visible,
                        // so a visible one is never replaced twice.
                        if (routeFragment == null || !routeFragment.isVisible()) {
                            showRouteResultFragment();
                        }
                    }
                });
            }

            @Override
            public void onTimestamp(Long timestamp) {
                // Any exception while building the popup is printed and swallowed, so a failed
                // popup leaves the status unchanged.
                try {
                    showStartServiceDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public OrderDetail2 getOrder() {
                return order;
            }
        });
    }

    private void initRoutePlanHelper() {
        // Bound to the main looper, so every case can touch views and fragments directly. It is
        // handed to RoutePlanHelper, which posts planning results to it using the what codes
        // below.
        Handler mMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // route planning started
                    case 1000:
                        Logger.info(TAG, "------------------" + orderStatus.getDesc() + " 算路开始");
                        break;
                    // route planning succeeded
                    case 1002:
                        isRoutePlanning = false;
                        // This condition matches the one startRoutePlan3 uses for a display-only
                        // plan, so such a plan ends with the card and route summary shown.
                        // GO_TO_START and ON_CAR are handled by the 8000 case instead.
                        if (orderStatus == OrderStatus.TAKE_ORDER
                                || orderStatus == OrderStatus.WAIT_FOR_ASSIGN
                                || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER
                                || orderStatus == OrderStatus.WAIT_FOR_PASSENGER
                                || !TextUtils.isEmpty(order.getCancelTime())
                                || orderStatus == OrderStatus.FINISHED
                                || orderStatus == OrderStatus.COMMENTED) {
                            llRetry.setVisibility(View.GONE);
                            llOrderContainer.setVisibility(View.VISIBLE);
                            ivMapFullView.setVisibility(View.VISIBLE);
                            showRouteResultFragment();
                            // Runs after the fragment is shown, so the summary reflects the route
                            // the SDK just computed.
                            updateRouteInfo();
                        }
                        Logger.info(TAG, "------------------" + orderStatus.getDesc() + " 路线规划成功");
                        break;
                    // route planning failed
                    case 1003:
                        isRoutePlanning = false;
                        Logger.error(TAG, "算路失败 - 订单状态: " + (orderStatus != null ? orderStatus.getDesc() : "null") +
                                ", 错误码: " + msg.arg1 + ", 消息: " + msg.obj);
                        // Shows the retry row, which calls startRoutePlan3 again; that call is
                        // allowed because isRoutePlanning was cleared just above.
                        showErrorView();
                        break;
                    // route planned, ready to start navigation
                    case 8000:
                        Logger.error(TAG, "------------------NewOrderDetailActivity 算路成功进入导航 - 订单状态: " + (orderStatus != null ? orderStatus.getDesc() : "null"));

                        // Navigation starts only for the two driving statuses. Location switches
                        // to navigation mode before the guide fragment starts SDK navigation.
                        if (orderStatus == OrderStatus.GO_TO_START || orderStatus == OrderStatus.ON_CAR) {
                            if (locationHelper != null) {
                                locationHelper.startLocation(true);
                            }
                            showGuideFragment();
                        } else {
                            Logger.warn(TAG, "收到导航消息但状态不匹配，显示路线规划 - 状态: " + (orderStatus != null ? orderStatus.getDesc() : "null"));
                            showRouteResultFragment();
                        }
                        break;
                    default:
                        Logger.error(TAG, "未知消息 - what: " + msg.what + ", 订单状态: " + (orderStatus != null ? orderStatus.getDesc() : "null"));
                        break;
                }
            }
        };

        // From here on, planning results reach mMsgHandler.
        routePlanHelper = new RoutePlanHelper(this, mMsgHandler);

        routePlanHelper.setOnNaviInitListener(new RoutePlanHelper.NaviInitListener() {

        });

        // SDK initialisation runs only when needed. In that case initData has already skipped
        // attaching the map and loading the order.
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            routePlanHelper.initNaviSdk();
        }
    }

    /**
     * Starts from a cleared node list for the current status. Display-only statuses route from the
     * order start point (getRemark) to its end through at most the first three waypoints.
     * GO_TO_START routes from the driver's cached position to the start point with no waypoints.
     * ON_CAR routes from the driver's position to the end through every waypoint not yet reached,
     * with no cap.
     */
    private void prepareRoutePlan() {
        routePlanHelper.clearRouteNodes();
        List<WayPoint2> waypoints = order.getWaypoints();
        hasWayPoints = waypoints != null && !waypoints.isEmpty();
        Logger.info(TAG, "初始化路线规划 - 状态: " + orderStatus.getDesc() + ", 有途经点: " + hasWayPoints);

        // The WAIT_FOR_ASSIGN, TAKE_ORDER/CHANGE_OTHER_DRIVER, WAIT_FOR_PASSENGER and fallback
        // branches set identical nodes and differ only in their log text.
        if (orderStatus == OrderStatus.WAIT_FOR_ASSIGN) {
            routePlanHelper.setStartNode(order.getRemark());
            routePlanHelper.setEndNode(order.getEndPosition());
            if (hasWayPoints) {
                addFirstWayPoints(waypoints);
            }
            Logger.info(TAG, "待派单路线规划: " + order.getRemark().getAddress() + " → "
                    + (hasWayPoints ? "途经点(前3个) → " : " → ") + order.getEndPosition().getAddress());
        } else if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER) {
            routePlanHelper.setStartNode(order.getRemark());
            routePlanHelper.setEndNode(order.getEndPosition());
            if (hasWayPoints) {
                addFirstWayPoints(waypoints);
            }
            Logger.info(TAG, "接单/改派路线规划: " + order.getRemark().getAddress()
                    + (hasWayPoints ? " → 途经点 → " : " → ") + order.getEndPosition().getAddress());
        } else if (orderStatus == OrderStatus.GO_TO_START) {
            // Uses the position cached by loadStartLocation, not a fresh fix.
            routePlanHelper.setStartLocation(locationLng, locationLat, locationAddress);
            routePlanHelper.setEndNode(order.getRemark());
            Logger.info(TAG, "前往预约点导航: " + locationAddress + " → " + order.getRemark().getAddress());
        } else if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
            routePlanHelper.setStartNode(order.getRemark());
            routePlanHelper.setEndNode(order.getEndPosition());
            if (hasWayPoints) {
                addFirstWayPoints(waypoints);
            }
            Logger.info(TAG, "等待乘客上车路线规划: " + order.getRemark().getAddress() + " → "
                    + (hasWayPoints ? "途经点 → " : "") + order.getEndPosition().getAddress());
        } else if (orderStatus == OrderStatus.ON_CAR) {
            routePlanHelper.setStartLocation(locationLng, locationLat, locationAddress);
            routePlanHelper.setEndNode(order.getEndPosition());
            if (hasWayPoints) {
                // only waypoints not yet reached
                for (WayPoint2 waypoint : waypoints) {
                    // State 2 marks a reached waypoint throughout this class, and a null state
                    // counts as not reached. Example: states [2, null, 1, 1, 1] add the last four
                    // waypoints, more than addFirstWayPoints would allow.
                    if (waypoint.getState() != null && waypoint.getState() == 2) {
                        continue;
                    }
                    routePlanHelper.addWayPoint(waypoint);
                }
            }
            Logger.info(TAG, "乘客已上车导航: " + locationAddress + " → "
                    + (hasWayPoints ? "未到达途经点 → " : "") + order.getEndPosition().getAddress());
        } else {
            routePlanHelper.setStartNode(order.getRemark());
            routePlanHelper.setEndNode(order.getEndPosition());
            if (hasWayPoints) {
                addFirstWayPoints(waypoints);
            }
            Logger.info(TAG, "其他状态路线规划: " + order.getRemark().getAddress() + " → "
                    + (hasWayPoints ? "途经点 → " : "") + order.getEndPosition().getAddress());
        }
    }

    // Adds at most the first three waypoints to the route
    private void addFirstWayPoints(List<WayPoint2> waypoints) {
        // Example: with five waypoints, count is 3, so indexes 0 to 2 are added and the note below
        // is logged. showWayPoints still lists all five on screen.
        int count = Math.min(3, waypoints.size());
        for (int i = 0; i < count; i++) {
            WayPoint2 waypoint = waypoints.get(i);
            routePlanHelper.addWayPoint(waypoint);
            Logger.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
        }
        if (waypoints.size() > 3) {
            Logger.info(TAG, "注意：共有" + waypoints.size() + "个途经点，只显示前3个");
        }
    }

    /**
     * Hides the order card and the full-view button so only the retry row remains.
     */
    private void showErrorView() {
        llOrderContainer.setVisibility(View.GONE);
        ivMapFullView.setVisibility(View.GONE);
        llRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the text exactly as typed, e.g. "12.5", not the two-decimal form shown on screen. The
     * on-screen fee is already updated before this request, and the response only produces a
     * toast.
     */
    private void saveHighwayFee(String highwayFeeText) {
        Logger.info(TAG, "保存高速费到服务器: " + highwayFeeText + "元, 订单ID: " + orderId);
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("highwayFee", highwayFeeText);
        
        fbtApi.updateHighwayFee(params)
                .subscribe(new SessionHttpCallback<Boolean>(this) {
                    @Override
                    protected void onSuccess(ApiResponse<Boolean> response) {
                        Boolean success = response.getData();
                        String message = "高速费编辑" + (success ? "成功" : "失败");
                        ToastUtils.showShort(message);
                        Logger.info("HttpCallback", "保存高速费结果: " + success);
                    }
                });
    }

    /**
     * Runs when the slide control reports b(). It first sets the dialog message and the slide's
     * completed text for the current status, then asks the server through checkOrderChange whether
     * the change is allowed. Status -1, status 2 or canChange false stop with a message.
     * needConfirm true shows the dialog; otherwise the change is applied at once. Each path calls
     * slideToConfirm.p().
     */
    private void showConfirmDialog() {
        SoundPlayer.getInstance().play(R.raw.detect_face_in);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认操作");

        if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER) {
            builder.setMessage("出发去接乘客");
            slideToConfirm.setCompletedText("出发去接乘客");
        } else if (orderStatus == OrderStatus.GO_TO_START) {
            builder.setMessage("到达乘客上车点");
            slideToConfirm.setCompletedText("已就位");
        } else if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
            builder.setMessage("乘客已上车");
            slideToConfirm.setCompletedText("开始行程");
        } else if (orderStatus == OrderStatus.ON_CAR) {
            // Recomputed from the current order before the waypoint helpers read it.
            hasWayPoints = order.getWaypoints() != null && !order.getWaypoints().isEmpty();
            WayPoint2 nextWaypoint = hasWayPoints ? getPendingWaypoint() : null;
            if (hasWayPoints && nextWaypoint != null) {
                // getCurrentWaypointIndex is zero-based, so 1 is added for display. Example:
                // states [2, null] give index 1 and the text reads waypoint 2.
                int nextWaypointIndex = getCurrentWaypointIndex() + 1;
                String waypointName = !TextUtils.isEmpty(nextWaypoint.getName()) ?
                        nextWaypoint.getName() : nextWaypoint.getDetail();
                builder.setMessage("到达途经点" + nextWaypointIndex + "(" + waypointName + ")");
                slideToConfirm.setCompletedText("已到达途经点" + nextWaypointIndex);
            } else {
                builder.setMessage("到达目的地，结束订单");
                slideToConfirm.setCompletedText("结束订单");
            }
        }
        fbtApi.checkOrderChange(orderId).subscribe(new SessionHttpCallback<CheckChange2>(mContext, null, null) {
            @Override
            protected void onBusinessError(ApiResponse<CheckChange2> response) {
                UiHelper.showMessage(mContext, response.getMessage(), false);
                slideToConfirm.p();
            }

            @Override
            protected void onSuccess(ApiResponse<CheckChange2> response) {
                CheckChange2 checkChange = response.getData();
                if (checkChange.getStatus() == -1) {
                    slideToConfirm.p();
                    UiHelper.showMessage(mContext, "订单已取消，请退出当前页面", false);
                    return;
                }
                if (checkChange.getStatus() == 2) {
                    slideToConfirm.p();
                    UiHelper.showMessage(mContext, "订单已完成，请退出当前页面", false);
                    return;
                }

                // Boolean.FALSE.equals treats a null canChange as allowed.
                if (Boolean.FALSE.equals(checkChange.getCanChange())) {
                    slideToConfirm.p();
                    UiHelper.showMessage(mContext, orderStatus == OrderStatus.ON_CAR ? "不允许提前结束订单,请等待乘客到达目的地" : "不允许提前过早开启订单", false);
                    return;
                }

                // In the same way, a null needConfirm skips the dialog and applies the change
                // directly.
                if (Boolean.TRUE.equals(checkChange.getNeedConfirm())) {
                    builder.setPositiveButton("确认", (dialog, which) -> {
                        // Location restarts before the change in both the confirmed path and the
                        // direct path.
                        locationHelper.start();
                        confirmStatusChange();
                        slideToConfirm.p();
                        dialog.dismiss();
                    })
                            .setNegativeButton("取消", (dialog, which) -> {
                                slideToConfirm.p();
                                dialog.dismiss();
                            })
                            .setOnDismissListener(dialog -> {
                                // The dismiss listener also fires after either button dismisses
                                // the dialog, so p() runs again on those paths.
                                slideToConfirm.p();
                            })
                            .create()
                            .show();
                } else {
                    locationHelper.start();
                    confirmStatusChange();
                    slideToConfirm.p();
                }
            }
        });
    }

    /**
     * Pre-fills the edited fee if one exists, otherwise the original fee, with the cursor at the
     * end. Confirm rejects empty, negative or unparseable input with a toast and keeps the dialog
     * open. A valid value is shown with two decimals, stored on the Settlement as the edited fee,
     * and sent to the server.
     */
    private void showEditHighwayFeeDialog(Settlement settlementInfo) {
        View contentView = View.inflate(this, R.layout.dialog_shareloc, null);

        EditText etHighwayFee = contentView.findViewById(R.id.et_highway_fee);
        Button btnCancel = contentView.findViewById(R.id.tv_order_estimate_mileage);
        Button btnConfirm = contentView.findViewById(R.id.tv_order_finishedTime);

        String currentValue = settlementInfo.getEditedHighwayFee();
        if (TextUtils.isEmpty(currentValue)) {
            currentValue = settlementInfo.getHighwayFee();
        }
        if (!TextUtils.isEmpty(currentValue)) {
            etHighwayFee.setText(currentValue);
            etHighwayFee.setSelection(currentValue.length());
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnConfirm.setOnClickListener(v -> {
            String highwayFeeText = etHighwayFee.getText().toString().trim();
            if (TextUtils.isEmpty(highwayFeeText)) {
                ToastUtils.showShort("请输入高速费金额");
                return;
            }
            try {
                // Example: "12.5" is displayed as "12.50元", while the stored and sent text stays
                // "12.5". "0" is accepted; "-1" is rejected below.
                double highwayFee = Double.parseDouble(highwayFeeText);
                if (highwayFee < 0) {
                    ToastUtils.showShort("高速费不能为负数");
                    return;
                }

                tvSettlementHighwayFee.setText(String.format("%.2f", highwayFee) + "元");
                settlementInfo.setEditedHighwayFee(highwayFeeText);
                saveHighwayFee(highwayFeeText);

                dialog.dismiss();
            } catch (NumberFormatException e) {
                // Input such as "abc" or "1,000" makes parseDouble throw and ends here.
                ToastUtils.showShort("请输入有效的金额");
            }
        });

        dialog.show();
    }

    /**
     * Returns the first waypoint whose state is not 2. It returns null when all are reached, the
     * list is empty, or hasWayPoints is false.
     */
    private WayPoint2 getPendingWaypoint() {
        if (hasWayPoints && order.getWaypoints() != null && !order.getWaypoints().isEmpty()) {
            for (WayPoint2 waypoint : order.getWaypoints()) {
                if (waypoint.getState() != null && waypoint.getState() == 2) {
                    continue;
                }
                return waypoint;
            }
        }
        return null;
    }

    /**
     * Uses the same state test as getPendingWaypoint, so both point to the same waypoint; returns
     * -1 when none is pending. Example: states [2, 2, null] give 2.
     */
    private int getCurrentWaypointIndex() {
        if (hasWayPoints && order.getWaypoints() != null && !order.getWaypoints().isEmpty()) {
            for (int i = 0; i < order.getWaypoints().size(); i++) {
                WayPoint2 waypoint = order.getWaypoints().get(i);
                if (waypoint.getState() == null || waypoint.getState() != 2) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the icons, texts and colours of the start and end rows from orderStatus. A status
     * missing from the start checks leaves the start row as it was. A status missing from the end
     * checks returns before the end address colour is set, as happens for finished or cancelled
     * orders.
     */
    private void updateStartEndStatus() {
        if (order == null) return;


        if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER
                || orderStatus == OrderStatus.WAIT_FOR_ASSIGN) {
            ivStartStatus.setImageResource(2131233136);
            tvStartStatusText.setText("未到达");
            tvStarAddress.setTextColor(getResources().getColor(R.color.mtrl_btn_ripple_color));
        } else if (orderStatus == OrderStatus.GO_TO_START) {
            ivStartStatus.setImageResource(2131233136);
            tvStartStatusText.setText("前往中");
            tvStarAddress.setTextColor(getResources().getColor(R.color.mtrl_btn_ripple_color));
        } else if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER || orderStatus == OrderStatus.ON_CAR) {
            ivStartStatus.setImageResource(2131233137);
            tvStartStatusText.setText("已到达");
            tvStarAddress.setTextColor(getResources().getColor(R.color.deepGrayColor));
        }

        if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER || orderStatus == OrderStatus.WAIT_FOR_ASSIGN) {
            ivEndStatus.setImageResource(2131233136);
            tvEndStatusText.setText("未到达");
        } else if (orderStatus == OrderStatus.GO_TO_START || orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
            ivEndStatus.setImageResource(2131233136);
            tvEndStatusText.setText("未到达");
        } else if (orderStatus == OrderStatus.ON_CAR) {
            // In ON_CAR the end row keeps the 未到达 text while any waypoint is pending. It switches
            // to 前往中 once every waypoint has state 2, or at once when there are no waypoints.
            List<WayPoint2> waypoints = order.getWaypoints();
            hasWayPoints = waypoints != null && !order.getWaypoints().isEmpty();
            if (hasWayPoints) {
                boolean allWaypointsCompleted = true;
                for (WayPoint2 waypoint : order.getWaypoints()) {
                    if (waypoint.getState() == null || waypoint.getState() != 2) {
                        allWaypointsCompleted = false;
                        break;
                    }
                }
                if (!allWaypointsCompleted) {
                    ivEndStatus.setImageResource(2131233136);
                    tvEndStatusText.setText("未到达");
                } else {
                    ivEndStatus.setImageResource(2131233136);
                    tvEndStatusText.setText("前往中");
                }
            } else {
                ivEndStatus.setImageResource(2131233136);
                tvEndStatusText.setText("前往中");
            }
        } else {
            return;
        }
        tvEndAddress.setTextColor(getResources().getColor(R.color.mtrl_btn_ripple_color));
    }

    /**
     * Chooses planRoute for display-only statuses and planRouteToNavi for GO_TO_START and ON_CAR;
     * the handler then receives 1002 or 8000 on success and 1003 on failure. Any order with a
     * non-empty cancel time takes the display-only path, whatever its status, because that test
     * sits in the first condition.
     */
    private void startRoutePlan3() {
        if (routePlanHelper == null) {
            Logger.error(TAG, "startRoutePlan失败: routePlanHelper为null");
            return;
        }

        // Returns early while an earlier request has not yet reported 1002 or 1003.
        if (isRoutePlanning) {
            Logger.warn(TAG, "算路正在进行中，跳过重复调用");
            return;
        }

        Logger.info(TAG, "开始算路 - 订单状态: " + orderStatus.getDesc());
        Logger.info(TAG, "订单详情: " + (order != null ? "ID=" + order.getId() : "null"));
        Logger.info(TAG, "起点: " + order.getRemark().getAddress());
        Logger.info(TAG, "终点: " + order.getEndPosition().getAddress());
        Logger.info(TAG, "途经点数量: " + (order.getWaypoints() != null ? order.getWaypoints().size() : 0));

        if (orderStatus == OrderStatus.TAKE_ORDER ||
                orderStatus == OrderStatus.WAIT_FOR_ASSIGN ||
                orderStatus == OrderStatus.CHANGE_OTHER_DRIVER ||
                orderStatus == OrderStatus.WAIT_FOR_PASSENGER ||
                !TextUtils.isEmpty(order.getCancelTime()) ||
                orderStatus == OrderStatus.FINISHED ||
                orderStatus == OrderStatus.COMMENTED) {
            isRoutePlanning = true;
            Logger.info(TAG, "调用路线规划: startRoutePlan()");
            routePlanHelper.planRoute();
        } else if (orderStatus == OrderStatus.GO_TO_START || orderStatus == OrderStatus.ON_CAR) {
            isRoutePlanning = true;
            Logger.info(TAG, "调用导航: startRoutePlanToNavi()");
            routePlanHelper.planRouteToNavi();
        } else {
            Logger.warn(TAG, "未知订单状态，不执行算路: " + orderStatus.getDesc());
        }
    }

    /**
     * Rebuilds the waypoint list as one TextView per waypoint, numbered from 1. A reached waypoint
     * (state 2) gets a different left icon and a reached suffix, and an empty name falls back to
     * the detail text. Clearing the container first stops repeated refreshes from duplicating
     * rows. It ends by refreshing the start and end rows.
     */
    private void showWayPoints(OrderDetail2 order) {
        if (order.getWaypoints() == null || order.getWaypoints().isEmpty()) {
            llWayPoints.setVisibility(View.GONE);
            return;
        }

        llWayPoints.setVisibility(View.VISIBLE);
        llWayPoints.removeAllViews();

        for (int i = 0; i < order.getWaypoints().size(); i++) {
            WayPoint2 waypoint = order.getWaypoints().get(i);

            TextView tvWaypoint = new TextView(this);
            tvWaypoint.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            // setPadding and setCompoundDrawablePadding take raw pixels, not dp.
            tvWaypoint.setPadding(4, 10, 0, 0);
            boolean isCompleted = waypoint.getState() != null && waypoint.getState() == 2;
            String statusText = isCompleted ? " (已到达)" : "";
            if (waypoint.getState() != null && waypoint.getState() == 2) {
                tvWaypoint.setCompoundDrawablesWithIntrinsicBounds(2131233138, 0, 0, 0);
            } else {
                tvWaypoint.setCompoundDrawablesWithIntrinsicBounds(2131233139, 0, 0, 0);
            }
            tvWaypoint.setCompoundDrawablePadding(16);

            String waypointName = !TextUtils.isEmpty(waypoint.getName()) ? waypoint.getName() : waypoint.getDetail();
            tvWaypoint.setText("途经点" + (i + 1) + ": " + waypointName + statusText);
            tvWaypoint.setTextColor(getResources().getColor(R.color.deepGrayColor));
            // The single-argument setTextSize is in sp.
            tvWaypoint.setTextSize(16);
            llWayPoints.addView(tvWaypoint);
        }
        updateStartEndStatus();
    }

    /**
     * Redraws the card for the current orderStatus and order on every load and after a waypoint
     * arrival. Sections run in order: book time and start/end rows, settlement, delay tip, slide
     * control setup, flight line, the per-status layout, then the fromCheTouJump override and the
     * WAIT_FOR_PASSENGER navigation stop. Later steps can override visibility set by earlier ones.
     */
    private void refreshOrderUi(OrderDetail2 order) {
        updateBookTime();
        updateStartEndStatus();
        showSettlementInfo(order);

        // Looked up by id on each refresh; the null check skips the tip when the layout has no
        // such views.
        LinearLayout llCurrentDelayTip = findViewById(R.id.ll_current_delay_tip);
        TextView tvCurrentDelayTip = findViewById(R.id.tv_current_delay_tip);
        if (llCurrentDelayTip != null && tvCurrentDelayTip != null) {
            // Shown only when the status value lies between TAKE_ORDER and ON_CAR inclusive and
            // configInfo2 is non-empty; otherwise the tip is hidden.
            boolean show = orderStatus != null && orderStatus.getValue() >= OrderStatus.TAKE_ORDER.getValue()
                    && orderStatus.getValue() <= OrderStatus.ON_CAR.getValue();
            String configInfo2 = order.getConfigInfo2();
            boolean hasConfigInfo2 = !TextUtils.isEmpty(configInfo2);
            if (show && hasConfigInfo2) {
                tvCurrentDelayTip.setText(configInfo2);
                llCurrentDelayTip.setVisibility(View.VISIBLE);
            } else {
                llCurrentDelayTip.setVisibility(View.GONE);
            }
        }


        llRetry.setVisibility(View.GONE);
        tvFlight.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        // The CheTou flag and the locked flag each hide and disable the slide control.
        if (CheTouFlags.isCheTou()) {
            slideToConfirm.setVisibility(View.GONE);
            slideToConfirm.setEnabled(false);
        }
        if (Boolean.TRUE.equals(order.isLocked())) {
            slideToConfirm.setVisibility(View.GONE);
            slideToConfirm.setEnabled(false);
            Toast.makeText(this, "该订单已被锁定，请联系车队管理进行处理", Toast.LENGTH_SHORT).show();
        }

        // A new listener is set on each refresh. Only b(), which starts the confirmation flow, and
        // d(), which calls p(), do anything.
        slideToConfirm.setSlideListener(new a_2() {
            @Override
            public void a(float v) {

            }

            @Override
            public void b() {
                showConfirmDialog();
            }

            @Override
            public void c() {

            }

            @Override
            public void d() {
                slideToConfirm.p();
            }
        });

        slideToConfirm.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        slideToConfirm.setSoundEffectsEnabled(true);

        // The flight line appears only for PICK_UP orders. Example: with a delayTime of 30, the
        // flight number and date are followed by "落地后30分钟接机"; with null or 0 the delay part is
        // left out.
        if (ServiceType.PICK_UP == order.getOrderType()) {
            tvFlight.setVisibility(View.VISIBLE);
            String flightInfo = order.getFlightNo() + "  " + order.getFlightDate();
            if (order.getDelayTime() != null && order.getDelayTime() > 0) {
                flightInfo += "  落地后" + order.getDelayTime() + "分钟接机";
            }
            tvFlight.setText(flightInfo);
        }

        // Uses the same inclusive value range as the delay tip.
        boolean processingStatus = orderStatus != null
                && orderStatus.getValue() >= OrderStatus.TAKE_ORDER.getValue()
                && orderStatus.getValue() <= OrderStatus.ON_CAR.getValue();

        // In this status there is no slide control, so the fragment area is pinned to the parent
        // bottom and the card sits at the bottom.
        if (orderStatus == OrderStatus.WAIT_FOR_ASSIGN) {
            llOrderContainer.setVisibility(View.VISIBLE);
            ivMapFullView.setVisibility(View.VISIBLE);
            titleText.setText("等待开始");
            rightIconSecond.setVisibility(View.GONE);
            slideToConfirm.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
            mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mapLayoutParams.removeRule(RelativeLayout.ABOVE);
            fragmentContent.setLayoutParams(mapLayoutParams);

            RelativeLayout.LayoutParams smallMapLayoutParams2 = (RelativeLayout.LayoutParams) llOrderContainer.getLayoutParams();
            smallMapLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            smallMapLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // An anchor id of 0 clears the ABOVE rule on a RelativeLayout.
            smallMapLayoutParams2.addRule(RelativeLayout.ABOVE, 0);
            llOrderContainer.setLayoutParams(smallMapLayoutParams2);
            updateStatusAndAddress(order);
            tvStarAddress.setText(order.getRemark().getAddress());
            tvEndAddress.setText(order.getEndPosition().getAddress());
        } else if (processingStatus) {
            // Places the fragment area above the slide control so the two do not overlap.
            if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER) {
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                titleText.setText("等待开始");
                rightIconSecond.setVisibility(View.GONE);
                slideToConfirm.setVisibility(View.VISIBLE);
                slideToConfirm.setEngageText("出发接乘客");

                RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
                mapLayoutParams.addRule(RelativeLayout.ABOVE, R.id.slideToConfirm);
                mapLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fragmentContent.setLayoutParams(mapLayoutParams);
                updateStatusAndAddress(order);
                tvStarAddress.setText(order.getRemark().getAddress());
                tvEndAddress.setText(order.getEndPosition().getAddress());
            } else if (orderStatus == OrderStatus.GO_TO_START) {
                // The card is hidden because navigation takes over the screen. The start text
                // shows the driver's cached address.
                llOrderContainer.setVisibility(View.GONE);
                ivMapFullView.setVisibility(View.GONE);
                titleText.setText("出发接乘客");
                slideToConfirm.setEngageText("等待乘客上车");
                rightIconSecond.setVisibility(View.GONE);

                if (locationHelper != null) {
                    locationHelper.startLocation(true);
                }
                tvStarAddress.setText((currentLocation != null) ? currentLocation.getAddrStr() : this.locationAddress);
                tvEndAddress.setText(order.getRemark().getAddress());
            } else if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                titleText.setText("等待乘客上车");
                slideToConfirm.setEngageText("开始行程");
                showPendingView(order);
                tvStarAddress.setText(currentLocation == null ? order.getRemark().getAddress() : currentLocation.getAddrStr());
                tvEndAddress.setText(order.getEndPosition().getAddress());
            } else if (orderStatus == OrderStatus.ON_CAR) {
                tvFlight.setVisibility(View.GONE);
                llOrderContainer.setVisibility(View.GONE);
                ivMapFullView.setVisibility(View.GONE);
                rightIconSecond.setVisibility(View.GONE);
                if (locationHelper != null) {
                    locationHelper.startLocation(true);
                }
                hasWayPoints = order.getWaypoints() != null && !order.getWaypoints().isEmpty();
                WayPoint2 nextWaypoint = hasWayPoints ? getPendingWaypoint() : null;
                if (hasWayPoints && nextWaypoint != null) {
                    int nextWaypointIndex = getCurrentWaypointIndex() + 1;
                    String waypointName = !TextUtils.isEmpty(nextWaypoint.getName()) ?
                            nextWaypoint.getName() : nextWaypoint.getDetail();
                    titleText.setText("前往途经点" + nextWaypointIndex);
                    slideToConfirm.setEngageText("到达途经" + nextWaypointIndex + "(" + waypointName + ")");
                } else {
                    titleText.setText("前往目的地");
                    slideToConfirm.setEngageText("结束订单");
                }
                tvStarAddress.setText((currentLocation == null) ? order.getRemark().getAddress() : currentLocation.getAddrStr());
                tvEndAddress.setText(order.getEndPosition().getAddress());
            }
        } else if (orderStatus == OrderStatus.FINISHED || orderStatus == OrderStatus.COMMENTED
                || !TextUtils.isEmpty(order.getCancelTime())) {
            if (orderStatus == OrderStatus.FINISHED || orderStatus == OrderStatus.COMMENTED) {
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                titleText.setText("订单完成");
                rightIconSecond.setVisibility(View.GONE);
                slideToConfirm.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
                mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mapLayoutParams.removeRule(RelativeLayout.ABOVE);
                fragmentContent.setLayoutParams(mapLayoutParams);

                RelativeLayout.LayoutParams smallMapLayoutParams2 = (RelativeLayout.LayoutParams) llOrderContainer.getLayoutParams();
                smallMapLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                smallMapLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                smallMapLayoutParams2.addRule(RelativeLayout.ABOVE, 0);
                llOrderContainer.setLayoutParams(smallMapLayoutParams2);
            } else {
                llOrderContainer.setVisibility(View.VISIBLE);
                ivMapFullView.setVisibility(View.VISIBLE);
                titleText.setText("订单已取消");
                rightIconSecond.setVisibility(View.GONE);
                slideToConfirm.setVisibility(View.GONE);
            }

            updateStatusAndAddress(order);
            tvStarAddress.setText(order.getRemark().getAddress());
            tvEndAddress.setText(order.getEndPosition().getAddress());
            showRouteResultFragment();
        }

        if (fromCheTouJump) {
            slideToConfirm.setVisibility(View.INVISIBLE);
        }

        // Stops any navigation left over from GO_TO_START, logging and ignoring failures. It then
        // makes sure the route fragment is present.
        if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
            if (BaiduNaviManagerFactory.getRouteGuideManager() != null) {
                try {
                    BaiduNaviManagerFactory.getRouteGuideManager().stopNavi();
                } catch (Exception e) {
                    Logger.warn(TAG, "清理导航状态失败: " + e.getMessage());
                }
            }

            Fragment tvRouteResultFragment = getSupportFragmentManager().findFragmentByTag("RouteResult");
            if (tvRouteResultFragment == null || !tvRouteResultFragment.isVisible()) {
                showRouteResultFragment();
            }
        }
    }

    /**
     * Shows the status text and rebuilds the waypoint list; callers set the address texts
     * themselves.
     */
    private void updateStatusAndAddress(OrderDetail2 order) {
        if (orderStatus != null) {
            tvOrderStatus.setText(orderStatus.getDesc());
            tvOrderStatus.setVisibility(View.VISIBLE);
        }

        showWayPoints(order);
    }

    /**
     * Reads the first plan item from the SDK route info bundle under the info_tab key and formats
     * its length and pass time. If the bundle or list is missing or empty, nothing changes. Any
     * exception is logged and leaves the row as it was.
     */
    private void updateRouteInfo() {
        if (llRouteInfo == null || tvRouteDistance == null || tvRouteTime == null) {
            return;
        }

        try {
            Bundle routeInfoBundle = BaiduNaviManagerFactory.getRouteResultManager().getRouteInfo();
            if (routeInfoBundle != null) {
                ArrayList<BNRoutePlanItem> planItemList = routeInfoBundle.getParcelableArrayList("info_tab");
                if (planItemList != null && !planItemList.isEmpty()) {
                    BNRoutePlanItem planItem = planItemList.get(0);

                    double length = planItem.getLength();
                    String distanceText;
                    // Example: 850 shows "850米" and 12345 shows "12.3公里".
                    if (length < 1000) {
                        distanceText = String.format("%.0f米", length);
                    } else {
                        distanceText = String.format("%.1f公里", length / 1000.0);
                    }
                    tvRouteDistance.setText(distanceText);

                    // Pass time is treated as seconds and cut down to whole minutes. Example: 3725
                    // gives 62 minutes and "1小时2分钟", 3600 gives "1小时", and anything under 60 gives
                    // "0分钟".
                    int timeInSeconds = (int) planItem.getPassTime();
                    int timeInMinutes = timeInSeconds / 60;
                    String timeText;
                    if (timeInMinutes < 60) {
                        timeText = timeInMinutes + "分钟";
                    } else {
                        int hours = timeInMinutes / 60;
                        int minutes = timeInMinutes % 60;
                        if (minutes > 0) {
                            timeText = hours + "小时" + minutes + "分钟";
                        } else {
                            timeText = hours + "小时";
                        }
                    }
                    tvRouteTime.setText(timeText);

                    // The delay row shows only for PICK_UP and MEET_STATION orders with a positive
                    // delay. The label depends on the type, and minutes are split into hours the
                    // same way as above, e.g. 90 gives "1小时30分钟".
                    if (llDelayTime != null && tvDelayTime != null && tvDelayTimeLabel != null && order != null) {
                        Integer delayTime = order.getDelayTime();
                        ServiceType orderType = order.getOrderType();

                        if ((orderType == ServiceType.PICK_UP || orderType == ServiceType.MEET_STATION)
                                && delayTime != null && delayTime > 0) {
                            if (orderType == ServiceType.PICK_UP) {
                                tvDelayTimeLabel.setText("落地后");
                            } else if (orderType == ServiceType.MEET_STATION) {
                                tvDelayTimeLabel.setText("到站后");
                            }

                            String delayTimeText;
                            if (delayTime < 60) {
                                delayTimeText = delayTime + "分钟";
                            } else {
                                int delayHours = delayTime / 60;
                                int delayMinutes = delayTime % 60;
                                if (delayMinutes > 0) {
                                    delayTimeText = delayHours + "小时" + delayMinutes + "分钟";
                                } else {
                                    delayTimeText = delayHours + "小时";
                                }
                            }
                            tvDelayTime.setText(delayTimeText);
                            llDelayTime.setVisibility(View.VISIBLE);
                            Logger.info(TAG, "等待时间 (" + orderType.getDesc() + "): " + delayTimeText);
                        } else {
                            llDelayTime.setVisibility(View.GONE);
                        }
                    }

                    llRouteInfo.setVisibility(View.VISIBLE);

                    Logger.info(TAG, "行程信息更新成功 - 里程: " + distanceText + ", 耗时: " + timeText);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "更新行程信息失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts SDK navigation and replaces fragment_content with a GuideFragment tagged DemoGuide.
     * The order id, status, a copy of the waypoint list, the phone number and both addresses are
     * passed as arguments.
     */
    private void showGuideFragment() {
        BaiduNaviManagerFactory.getRouteResultManager().startNavi();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        if (order != null) {
            args.putInt("order_status", order.getStatus());
            if (order.getWaypoints() != null && !order.getWaypoints().isEmpty()) {
                // Copied into an ArrayList, which is Serializable, before being stored in the
                // Bundle.
                args.putSerializable("waypoints", new ArrayList<>(order.getWaypoints()));
            }
            args.putString("customer_phone", order.getPhone());
            if (order.getRemark() != null) {
                args.putString("start_address", order.getRemark().getAddress());
            }
            if (order.getEndPosition() != null) {
                args.putString("end_address", order.getEndPosition().getAddress());
            }
        }
        fragment.setArguments(args);
        ft.replace(R.id.fragment_content, fragment, "DemoGuide");
        // commitAllowingStateLoss lets the handler commit even after the activity state is saved,
        // though such a change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Reattaches the shared map view to map_content on every call, even when the fragment step is
     * then skipped. It then replaces fragment_content with a TripRouteResultFragment tagged
     * RouteResult unless one is already visible.
     */
    private void showRouteResultFragment() {
        Logger.info(TAG, "------------------NewOrderDetailActivity 算路成功显示路线规划页面");

        if (mapContent != null) {
            Optional.ofNullable(BaiduNaviManagerFactory.getMapManager().getMapView()).ifPresent(mapView -> {
                Optional.ofNullable(mapView.getParent()).ifPresent(mParent -> ((ViewGroup) mParent).removeView(mapView));
                BaiduNaviManagerFactory.getMapManager().attach(mapContent);
            });
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment existingFragment = fm.findFragmentByTag("RouteResult");
        // A fragment with this tag that exists but is not visible is still replaced.
        if (existingFragment != null && existingFragment.isVisible()) {
            Logger.info(TAG, "RouteResultFragment已存在，跳过重复创建");
            return;
        }

        Fragment fragment = new TripRouteResultFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        if (order != null) {
            args.putInt("order_status", order.getStatus());
            args.putString("customer_phone", order.getPhone());
        }
        fragment.setArguments(args);
        ft.replace(R.id.fragment_content, fragment, "RouteResult");
        ft.commitAllowingStateLoss();
    }

    /**
     * Takes the position from the location manager's current task. It falls back to the order's
     * start point only when there is no task and an order is already loaded. Called from initData
     * and again each time an order loads.
     */
    private void loadStartLocation() {
        LocationInfo currentTask = locationHelper.getCurrentTask();
        if (currentTask != null) {
            locationLng = currentTask.getLongitude();
            locationLat = currentTask.getLatitude();
            locationAddress = currentTask.getAddress();

            Logger.info(TAG, "从全局定位管理器获取位置: " + locationAddress);
        } else if (order != null && order.getRemark() != null) {
            locationLng = order.getRemark().getLongitude();
            locationLat = order.getRemark().getLatitude();
            // The address becomes a fixed label, not the real start address, so the GO_TO_START
            // start row shows that label.
            locationAddress = "使用订单起点位置";

            Logger.warn(TAG, "使用订单起点作为司机位置备选");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters here, matching the register call in initData.
        EventBus.getDefault().unregister(this);
        
        BaiduNaviManagerFactory.getMapManager().detach(mapContent);
        stopService(new Intent(this, ForegroundService.class));
    }

    /**
     * Applies the slide action for the current status. The pre-departure statuses only call
     * refreshTimestamp. GO_TO_START and WAIT_FOR_PASSENGER send the current status value through
     * updateStatus. ON_CAR either reports arrival at the next pending waypoint or, when none
     * remain, sends updateStatus to end the trip.
     */
    private void confirmStatusChange() {
        if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER || orderStatus == OrderStatus.WAIT_FOR_ASSIGN) {
            orderStatusHelper.refreshTimestamp();
        } else if (orderStatus == OrderStatus.GO_TO_START || orderStatus == OrderStatus.WAIT_FOR_PASSENGER) {
            orderStatusHelper.updateStatus(orderId, orderStatus.getValue());
        } else if (orderStatus == OrderStatus.ON_CAR) {
            hasWayPoints = order.getWaypoints() != null && !order.getWaypoints().isEmpty();
            WayPoint2 nextWaypoint = hasWayPoints ? getPendingWaypoint() : null;
            if (hasWayPoints && nextWaypoint != null) {
                // This index belongs to the same waypoint as nextWaypoint because both use the
                // state-2 test; the bounds check protects the get calls in the callback.
                int nextWaypointIndex = getCurrentWaypointIndex();
                if (nextWaypointIndex >= 0 && nextWaypointIndex < order.getWaypoints().size()) {
                    // The waypoint is marked reached (state 2) locally once the server accepts
                    // the arrival. refreshOrderUi and the guide fragment update on success read
                    // this local state, not a reloaded order.
                    fbtApi.arriveWaypoint(orderId)
                            .subscribe(new SessionHttpCallback<Boolean>(mContext, null, null) {
                                @Override
                                protected void onBusinessError(ApiResponse<Boolean> response) {
                                    ToastUtils.showShort(response.getMessage());
                                    slideToConfirm.p();
                                }

                                @Override
                                protected void onSuccess(ApiResponse<Boolean> response) {
                                    order.getWaypoints().get(nextWaypointIndex).setState(2);
                                    refreshOrderUi(order);
                                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("DemoGuide");
                                    if (fragment instanceof GuideFragment) {
                                        ((GuideFragment) fragment).setWaypoints(new ArrayList<>(order.getWaypoints()));
                                    }
                                    updateStartEndStatus();
                                    String waypointName = !TextUtils.isEmpty(order.getWaypoints().get(nextWaypointIndex).getName()) ?
                                            order.getWaypoints().get(nextWaypointIndex).getName() : order.getWaypoints().get(nextWaypointIndex).getDetail();
                                    // Announces the 1-based number, e.g. index 0 is spoken and
                                    // toasted as waypoint 1, followed by the name or, if empty,
                                    // the detail.
                                    EventBus.getDefault().post(new TextVoiceEvent2("已到达途经点" + (nextWaypointIndex + 1) + "，" + waypointName));
                                    ToastUtils.showShort("已到达途经点" + (nextWaypointIndex + 1));
                                }
                            });
                }
                // The waypoint path returns here and skips the p() and start() calls below.
                // showConfirmDialog still calls p() after this method returns.
                return;
            } else {
                orderStatusHelper.updateStatus(orderId, orderStatus.getValue());
            }
        }
        slideToConfirm.p();
        locationHelper.start();
    }

    /**
     * Shows a confirmation popup centred on the content view with a vertical offset of -100 px.
     * Accepting it re-requests permissions, restarts location and sends the current status value
     * through updateStatus.
     */
    private void showStartServiceDialog() {
        new ConfirmPopup(mContext, "您确定开始服务", () -> {
            loadingHelper.initAndRequestPermissions();
            locationHelper.start();
            orderStatusHelper.updateStatus(orderId, orderStatus.getValue());
        }).showAtLocation(titleBar, Gravity.CENTER, 0, -100);
    }

    /**
     * Shows the formatted book time, or hides the header time when the order has none.
     */
    private void updateBookTime() {
        if (tvHeaderBookTime == null || order == null) {
            return;
        }

        String bookTime = order.getBookTime();
        if (!TextUtils.isEmpty(bookTime)) {
            String formattedTime = formatBookTime(bookTime);
            tvHeaderBookTime.setText(formattedTime);
            tvHeaderBookTime.setVisibility(View.VISIBLE);
        } else {
            tvHeaderBookTime.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the book time with the yyyy-MM-dd HH:mm pattern and compares its calendar day with
     * the server time's calendar day. A difference of 0, 1 or 2 days gives a relative prefix plus
     * HH:mm; any other difference, including past days, gives MM月dd日 HH:mm. The service type
     * description is appended, or 用车 when the type is null. Any failure returns the input
     * unchanged.
     */
    private String formatBookTime(String bookTimeStr) {
        try {
            LocalDateTime bookDateTime = UIUtils.parseChineseDateTime(bookTimeStr, "yyyy-MM-dd HH:mm");
            LocalDateTime serverTimeDate = UIUtils.epochMillisToLocalDateTime(order.getServerTime());

            String timeStr = bookDateTime.format(DateTimeFormatter.ofPattern("HH:mm"));

            // Only calendar days count, so a server time of 23:50 and a booking at 00:10 on the
            // next day differ by 1 and get the 明日 prefix.
            long daysDiff = ChronoUnit.DAYS.between(serverTimeDate.toLocalDate(), bookDateTime.toLocalDate());

            String datePrefix;
            if (daysDiff == 0) {
                datePrefix = "今日" + timeStr;
            } else if (daysDiff == 1) {
                datePrefix = "明日" + timeStr;
            } else if (daysDiff == 2) {
                datePrefix = "后日" + timeStr;
            } else {
                datePrefix = bookDateTime.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm"));
            }

            ServiceType orderType = order.getOrderType();
            if (orderType != null) {
                return datePrefix + " " + orderType.getDesc();
            }

            return datePrefix + " 用车";

        } catch (Exception e) {
            Logger.error(TAG, "格式化预约时间失败: " + e.getMessage());
            return bookTimeStr;
        }
    }

    /**
     * Visible only for finished, commented or cancelled orders that carry a Settlement, and it
     * hides the route summary row. Income, mileage and duration show "--" when empty. The
     * included-fee note appears only when an original highway fee exists. The edit row appears
     * only when getHighwayFeeEditable is true, and it shows the edited fee in preference to the
     * original.
     */
    private void showSettlementInfo(OrderDetail2 order) {
        if (order == null || order.getSettlement() == null) {
            llSettlementInfo.setVisibility(View.GONE);
            return;
        }

        boolean isFinished = orderStatus == OrderStatus.FINISHED
                || orderStatus == OrderStatus.COMMENTED
                || !TextUtils.isEmpty(order.getCancelTime());

        if (!isFinished) {
            llSettlementInfo.setVisibility(View.GONE);
            return;
        }
        llRouteInfo.setVisibility(View.GONE);

        Settlement settlementInfo = order.getSettlement();
        llSettlementInfo.setVisibility(View.VISIBLE);

        if (ivOrderSettlementFinish != null) {
            ivOrderSettlementFinish.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(order.getIncome())) {
            tvSettlementIncome.setText(order.getIncome() + "元");
        } else {
            tvSettlementIncome.setText("--");
        }
        
        Boolean highwayFeeFree = settlementInfo.getHighwayFeeEditable();
        String highwayFeeText = settlementInfo.getHighwayFee();
        if (!TextUtils.isEmpty(highwayFeeText)) {
            tvHighwayFeeIncluded.setText("(含高速费" + highwayFeeText + "元)");
            tvHighwayFeeIncluded.setVisibility(View.VISIBLE);
        }
        
        if (!TextUtils.isEmpty(settlementInfo.getMileage())) {
            tvSettlementMileage.setText(settlementInfo.getMileage());
        } else {
            tvSettlementMileage.setText("--");
        }
        
        if (!TextUtils.isEmpty(settlementInfo.getDuration())) {
            tvSettlementDuration.setText(settlementInfo.getDuration());
        } else {
            tvSettlementDuration.setText("--");
        }
        
        if (highwayFeeFree != null && highwayFeeFree) {
            llHighwayFeeContainer.setVisibility(View.VISIBLE);
            tvHighwayFeeTip.setVisibility(View.VISIBLE);
            
            String displayHighwayFee = settlementInfo.getEditedHighwayFee();
            if (TextUtils.isEmpty(displayHighwayFee)) {
                displayHighwayFee = settlementInfo.getHighwayFee();
            }
            if (!TextUtils.isEmpty(displayHighwayFee)) {
                tvSettlementHighwayFee.setText(displayHighwayFee + "元");
            } else {
                tvSettlementHighwayFee.setText("-");
            }
            
            ivEditHighwayFee.setVisibility(View.VISIBLE);
            
            // A new listener is set on each refresh and keeps this Settlement, so edits are
            // written to the order currently shown.
            ivEditHighwayFee.setOnClickListener(v -> {
                showEditHighwayFeeDialog(settlementInfo);
            });
        } else {
            llHighwayFeeContainer.setVisibility(View.GONE);
            tvHighwayFeeTip.setVisibility(View.GONE);
        }

        Logger.info(TAG, "结算信息显示完成 - 金额: " + order.getIncome() + ", 里程: " + settlementInfo.getMileage() +
                ", 耗时: " + settlementInfo.getDuration() + ", 高速费可编辑: " + highwayFeeFree);           
    }

    /**
     * Applies isExpanded. Expanded shows the content with the arrow at 0°; collapsed hides it and
     * turns the same arrow 180°. The book time is refreshed in both cases.
     */
    private void updateExpandState() {
        if (llOrderContentExpandable == null || ivExpandCollapse == null || tvHeaderBookTime == null) {
            return;
        }

        if (isExpanded) {
            llOrderContentExpandable.setVisibility(View.VISIBLE);
            ivExpandCollapse.setImageResource(R.mipmap.down);
            ivExpandCollapse.setRotation(0f);
        } else {
            llOrderContentExpandable.setVisibility(View.GONE);
            ivExpandCollapse.setImageResource(R.mipmap.down);
            ivExpandCollapse.setRotation(180f);
        }

        updateBookTime();
    }

    /**
     * Both header rows get identical listeners. A touch that moves 10 px or less counts as a tap
     * and always toggles. The final call draws the initial expanded state.
     */
    private void setupTouchListeners() {
        if (rlExpandCollapseRow != null) {
            rlExpandCollapseRow.setOnTouchListener(new View.OnTouchListener() {
                private float startY = 0;
                private boolean isDragging = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            isDragging = false;
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getY();
                            float deltaY = Math.abs(moveY - startY);

                            // Movement over 10 px at any point marks the gesture as a drag, even
                            // if the finger then returns near its start.
                            if (deltaY > 10) {
                                isDragging = true;
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            if (isDragging) {
                                float currentY = event.getY();
                                // A positive distance means an upward drag. Example: when
                                // expanded, an 80 px upward drag is ignored and an 80 px downward
                                // drag collapses. When collapsed, an 80 px upward drag expands. A
                                // drag of 50 px or less is ignored in either state.
                                float slideDistance = startY - currentY;

                                // a drag only toggles when it is long enough and points toward the other state
                                if (Math.abs(slideDistance) <= 50
                                        || (slideDistance > 0 ? isExpanded : !isExpanded)) {
                                    return true;
                                }
                            }

                            toggleExpand();
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });
        }

        // Applies the same tap and drag rules to the order header.
        if (rlOrderHeader != null) {
            rlOrderHeader.setOnTouchListener(new View.OnTouchListener() {
                private float startY = 0;
                private boolean isDragging = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            isDragging = false;
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getY();
                            float deltaY = Math.abs(moveY - startY);

                            if (deltaY > 10) {
                                isDragging = true;
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            if (isDragging) {
                                float currentY = event.getY();
                                float slideDistance = startY - currentY;

                                // a drag only toggles when it is long enough and points toward the other state
                                if (Math.abs(slideDistance) <= 50
                                        || (slideDistance > 0 ? isExpanded : !isExpanded)) {
                                    return true;
                                }
                            }

                            toggleExpand();
                            return true;
                    }
                    return false;
                }
            });
        }

        updateExpandState();
    }

    private void toggleExpand() {
        isExpanded = !isExpanded;
        updateExpandState();
    }

    private void showPendingView(OrderDetail2 order) {
        // Shows the second right icon, which the other status branches hide, then the status and
        // waypoints.
        rightIconSecond.setVisibility(View.VISIBLE);
        updateStatusAndAddress(order);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orderStatus == OrderStatus.ON_CAR || orderStatus == OrderStatus.GO_TO_START) {
                if (System.currentTimeMillis() - lastBackPressTime5 > 2000) {
                    ToastUtils.showShort("再按一次结束本次导航");
                    lastBackPressTime5 = System.currentTimeMillis();
                    return true;
                } else {
                    setResult(RESULT_OK);
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always toast.
     */
    private long lastBackPressTime5 = 0;

    @Override
    protected void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getMapManager().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getMapManager().onResume();
        
        if (locationHelper != null) {
            boolean isNavigationMode = (orderStatus == OrderStatus.GO_TO_START || 
                                      orderStatus == OrderStatus.ON_CAR);
            
            locationHelper.startLocation(isNavigationMode);
            Logger.info(TAG, "onResume - 设置定位模式: " + (isNavigationMode ? "导航模式" : "正常模式"));
        }
    }

    @OnClick({R.id.ll_retry, R.id.iv_map_full_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_retry:
                // Retry reruns startRoutePlan3, which uses the nodes already set by
                // prepareRoutePlan.
                startRoutePlan3();
                break;
            case R.id.iv_map_full_view:
                BaiduNaviManagerFactory.getRouteResultManager().fullView();
                break;
            default:
                Log.w(TAG, "onViewClicked: " + view.getId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskNumberEvevnt(EmptyResult emptyResult) {
        finish();
    }
}
