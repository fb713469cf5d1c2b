/*
 * Shows one order that is open for grabbing. It reads the order id from the launching Intent,
 * fetches the order detail and fills the address, time and price views, then plans a route on the
 * Baidu navigation map. RoutePlanHelper first receives start, end and waypoint nodes and only
 * computes a route when its planRoute is called. Its results come back as messages 1002 and 1003
 * on a main-thread Handler, which show the route fragment or switch the panels. Two tabs choose
 * the route: pickup to drop-off with up to three waypoints, or the driver's last known position to
 * the pickup point. A successful grab through OrderGrabHelper opens the order detail page and
 * closes this screen.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.event.ObjectResult;
import com.selvito.air_pick_up_driver.base_tools.ForegroundService;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.fragment.TripRouteResultFragment;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.helper.NaviManager;
import com.selvito.air_pick_up_driver.helper.OrderGrabHelper;
import com.selvito.air_pick_up_driver.helper.RoutePlanHelper;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;
import com.selvito.air_pick_up_driver.order.OrderDetail2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QiangdanDetailsActivity extends ZMBase_Activity implements OrderGrabHelper.GrabSuccessListener {

    public static final String TAG = "QiangdanDetailsActivity";
    // 面板视图
    private FrameLayout planPanel = null;      // 规划路线面板
    private LinearLayout infoPanel = null;     // 订单信息面板
    // 地址信息
    private double pickupLng = 0.0;
    /**
     * Pickup and drop-off coordinates stay 0.0 until bindOrderDetail copies them from the loaded
     * order.
     */
    private double pickupLat = 0.0;
    private double dropLng = 0.0;
    private double dropLat = 0.0;
    private String dropAddress = "";
    private String pickupAddress = "";
    // 订单数据
    private String orderId = "";
    private String orderNumber = "";   // 电话
    private String orderTime = "";     // 订单预约时间
    /**
     * Becomes true only inside the successful order fetch in loadOrder.
     */
    private boolean orderLoaded;
    /**
     * Refreshed by loadDriverLocation. When the location manager has no current task, the previous
     * values are kept, which start at 0.0.
     */
    private double driverLng = 0.0;      // 司机经度
    private double driverLat = 0.0;      // 司机纬度
    private String driverAddress = "";   // 司机地址
    // 订单状态
    private OrderStatus orderStatus = OrderStatus.TAKE_ORDER;
    /**
     * Null until the fetch succeeds; planRoute checks for null before reading waypoints.
     */
    private OrderDetail2 orderDetail = null;
    // UI 视图
    private ViewGroup mapContainer = null;
    private TextView pickupAddressView = null;
    private TextView dropAddressView = null;
    private TextView timeView = null;
    private TextView priceView = null;
    private ImageView fullViewButton = null;
    private Button grabButton = null;
    private FrameLayout routeLayout = null;
    // 选项卡与路线摘要
    private TextView pickupTabView = null;       // "接"选项卡按钮
    private TextView tripTabView = null;         // "游"选项卡按钮
    private TextView routeSummaryView = null;    // 路线信息摘要
    /**
     * Both tab switch methods return early when the requested tab is already active, so tapping
     * the current tab plans nothing.
     */
    private boolean isPickupTab = true;          // 是否是"接"选项卡状态
    // 辅助类
    private RoutePlanHelper routePlanHelper = null;
    /**
     * Created at the end of init, after the grab click listener is bound. The lambda reads this
     * field when tapped, so it uses the instance set here.
     */
    private OrderGrabHelper grabHelper = null;
    // 面板切换状态
    private int panelState = 0;


    /**
     * 显示路线详情Fragment
     */
    private void showRouteFragment() {
        // Runs when the handler receives message 1002. It hides the plan panel, reveals the info
        // panel, the full-view button and the route container, then reapplies the tab styling.
        planPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        fullViewButton.setVisibility(View.VISIBLE);
        routeLayout.setVisibility(View.VISIBLE);
        updateTabState();

        // "游"选项卡下显示路线摘要
        if (!isPickupTab) {
            // The summary is filled only on the trip tab; for the pickup tab, updateTabState has
            // just hidden it.
            showRouteSummary();
        }

        // 加载行程Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The fragment gets the order id under the argument key order_id and is added into
        // route_frag_layout with the tag RouteResult.
        TripRouteResultFragment routeResultFragment = new TripRouteResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        routeResultFragment.setArguments(bundle);

        transaction.add(R.id.route_frag_layout, routeResultFragment, "RouteResult");
        // commit only schedules the transaction; the fragment attaches on a later pass of the main
        // thread.
        transaction.commit();

    }

    /**
     * 显示路线信息摘要
     */
    private void showRouteSummary() {
        try {
            // Reads the navigation SDK's latest route result, where the plans are a parcelable
            // list under info_tab, and summarises only the first plan. Any exception is logged and
            // leaves the summary view as it was.
            Bundle routeInfo = BaiduNaviManagerFactory.getRouteResultManager().getRouteInfo();
            if (routeInfo != null) {
                ArrayList<BNRoutePlanItem> routeItems = routeInfo.getParcelableArrayList("info_tab");
                if (routeItems != null && !routeItems.isEmpty()) {
                    BNRoutePlanItem routeItem = routeItems.get(0); // 获取第一条方案

                    // 构建距离信息
                    double distanceInKm = routeItem.getLength() / 1000.0;
                    String distanceText;
                    // The length is treated as metres. For example, 850 gives 0.85 km, which is
                    // under 1, so the text is 850米; 12345 gives 12.3公里 with one decimal.
                    if (distanceInKm < 1) {
                        distanceText = String.format("%.0f米", (double) routeItem.getLength());
                    } else {
                        distanceText = String.format("%.1f公里", distanceInKm);
                    }

                    // 构建时间信息
                    int totalMinutes = (int) routeItem.getPassTime() / 60;
                    // The pass time is treated as seconds and cut to whole minutes by integer
                    // division. For example, 3725 gives 62 minutes, which splits into 1小时2分钟; 3600
                    // gives just 1小时; 45 gives 0分钟.
                    String timeText;
                    if (totalMinutes < 60) {
                        timeText = totalMinutes + "分钟";
                    } else {
                        int hours = totalMinutes / 60;
                        int minutes = totalMinutes % 60;
                        timeText = minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
                    }

                    // 设置路线摘要文本
                    String summaryText = "约 " + distanceText + " / " + timeText;
                    // The result reads, for example, 约 12.3公里 / 1小时2分钟.
                    routeSummaryView.setText(summaryText);
                    routeSummaryView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "显示路线信息失败: " + e.getMessage());
        }
    }

    /**
     * 切换到"游"选项卡
     */
    private void switchToTripTab() {
        // The driver's coordinates are refreshed first. Waypoints are then cleared, and the route
        // runs from the driver to the pickup point.
        if (!isPickupTab) return;

        isPickupTab = false;
        updateTabState();
        loadDriverLocation();
        routePlanHelper.clearWaypoints();
        // 以司机位置为起点、上车点为终点规划路线
        routePlanHelper.setStartNodeByCoords(driverLat, driverLng, driverAddress);
        routePlanHelper.setEndNodeByCoords(pickupLat, pickupLng, pickupAddress);
        routePlanHelper.planRoute();
    }

    /**
     * 切换到"接"选项卡
     */
    private void switchToPickupTab() {
        // planRoute restores the pickup, drop-off and waypoint nodes; the helper's planRoute then
        // computes that route again.
        if (isPickupTab) return;

        isPickupTab = true;
        updateTabState();
        planRoute();
        routePlanHelper.planRoute();
    }


    /**
     * 绑定订单详情到界面
     *
     * @param orderDetail 订单详情
     */
    private void bindOrderDetail(OrderDetail2 orderDetail) {
        // Expects the remark and the end position to have non-null latitude and longitude,
        // otherwise this throws. Phone and booking time are copied into fields; the booking time
        // is later passed to the grab confirmation.
        OrderStatus status = OrderStatus.create(orderDetail.getStatus());
        orderStatus = status;
        orderNumber = orderDetail.getPhone();
        orderTime = orderDetail.getBookTime();

        infoPanel.setVisibility(View.VISIBLE);
        fullViewButton.setVisibility(View.VISIBLE);




        // 服务类型和时间
        ServiceType serviceType = orderDetail.getOrderType();
        // Real-time orders hide the time row. Other service types show their description followed
        // by the booking time.
        boolean isRealTime = ServiceType.REAL_TIME.getValue().equals(serviceType.getValue());
        timeView.setVisibility(isRealTime ? View.GONE : View.VISIBLE);
        if (!isRealTime) {
            timeView.setText(serviceType.getDesc() + "时间：" + orderDetail.getBookTime());
        }

        // 地址信息
        pickupAddressView.setText(orderDetail.getRemark().getAddress());
        pickupLat = Double.valueOf(orderDetail.getRemark().getLatitude().doubleValue());
        pickupLng = Double.valueOf(orderDetail.getRemark().getLongitude().doubleValue());
        pickupAddress = orderDetail.getRemark().getAddress();

        dropAddressView.setText(orderDetail.getEndPosition().getAddress());
        dropAddress = orderDetail.getEndPosition().getAddress();
        dropLng = Double.valueOf(orderDetail.getEndPosition().getLongitude().doubleValue());
        dropLat = Double.valueOf(orderDetail.getEndPosition().getLatitude().doubleValue());

        // 价格信息
        priceView.setText(orderDetail.getIncome() + " 元");

        // 订单状态
        if (OrderStatus.WAIT_FOR_ASSIGN != orderStatus) {
            // Only an order still waiting for assignment leaves the grab button enabled; every
            // other status greys it out with a taken label.
            grabButton.setText("订单已被抢走");
            grabButton.setEnabled(false);
            grabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.mtrl_btn_ripple_color));
        }

    }

    /**
     * 获取司机位置信息
     */
    private void loadDriverLocation() {
        // 从全局定位管理器获取当前位置
        LocationInfo currentTask =  LocationManager2.getInstance().getCurrentTask();
        // Uses the location manager's current task, which startLocation in init begins updating.
        if (currentTask != null) {
            driverLat = currentTask.getLatitude();
            driverLng = currentTask.getLongitude();
            driverAddress = currentTask.getAddress();
            Logger.info(TAG, "从全局定位管理器获取司机位置: " + driverAddress);
        } else {
            Logger.warn(TAG, "未获取到司机位置");
        }
    }

    /**
     * 更新选项卡状态UI
     */
    private void updateTabState() {
        // The selected tab gets the bordered background. The pickup tab also hides the route
        // summary, while the trip tab leaves it to showRouteSummary.
        if (isPickupTab) {
            pickupTabView.setBackgroundResource(R.drawable.border_corner_bg);
            tripTabView.setBackgroundResource(R.drawable.no_border_corner_bg);
            routeSummaryView.setVisibility(View.GONE);
        } else {
            pickupTabView.setBackgroundResource(R.drawable.no_border_corner_bg);
            tripTabView.setBackgroundResource(R.drawable.border_corner_bg);
        }
    }

    /**
     * The order id travels under the extra key orderId, which readIntentExtras reads back.
     */
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, QiangdanDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * 加载订单信息
     */
    private void loadOrder(String orderId, boolean showProgress) {
        // Runs after initNaviHelper, so routePlanHelper exists when onSuccess fires. The nodes are
        // always set on success, but the route is computed here only if the navigation SDK has
        // already finished initialising.
        fbtApi.getOrderDetail(orderId).a(new SessionHttpCallback<OrderDetail2>(this, null, null) {

            @Override
            protected void onSuccess(ApiResponse2<OrderDetail2> response) {
                orderDetail = response.getData();
                bindOrderDetail(orderDetail);
                planRoute();
                orderLoaded = true;
                if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    routePlanHelper.planRoute();
                }
            }
        });
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Null when the launching Intent carries no orderId extra.
        orderId = intent.getStringExtra("orderId");
        loadDriverLocation();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 面板容器
        planPanel = (FrameLayout) findViewById(R.id.planPanel);
        infoPanel = (LinearLayout) findViewById(R.id.infoPanel);
        fullViewButton = (ImageView) findViewById(R.id.iv_center_mask);
        // 设置标题栏
        titleText.setText("订单详情");

        // 地址信息
        pickupAddressView = (TextView) findViewById(R.id.tv_home_type_select);
        dropAddressView = (TextView) findViewById(R.id.tv_order_user_name);
        timeView = (TextView) findViewById(R.id.tv_home_type_select_label);
        priceView = (TextView) findViewById(R.id.tv_order_user_mobile);
        grabButton = (Button) findViewById(R.id.tv_payout_realAmount_layout);
        routeLayout = (FrameLayout) findViewById(2131363784);

        // 选项卡与路线摘要
        pickupTabView = (TextView) findViewById(R.id.tv_payout_account_type);
        tripTabView = (TextView) findViewById(R.id.tv_payout_applyAmount);
        routeSummaryView = (TextView) findViewById(R.id.tv_privileges_desc);

        // 设置选项卡点击事件
        pickupTabView.setOnClickListener(v -> switchToPickupTab());
        tripTabView.setOnClickListener(v -> switchToTripTab());
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Posts an ObjectResult with empty text on the default EventBus before closing, so
        // subscribers learn this screen was left via back.
        backButton.setOnClickListener(view -> {
            EventBus.getDefault().post(new ObjectResult(""));
            finish();
        });

        // 抢单按钮
        grabButton.setOnClickListener(view -> grabHelper.confirmGrab(view, orderId, orderTime));

        // 全览按钮
        fullViewButton.setOnClickListener(view -> {
            // Asks the SDK to fit the whole planned route into the map view.
            BaiduNaviManagerFactory.getRouteResultManager().fullView();
        });

        // 行程规划按钮
        LinearLayout doubleRouteLayout = (LinearLayout) findViewById(R.id.double_route_layout);

        // Recomputes with whatever nodes were set last, so it follows the currently active tab.
        doubleRouteLayout.setOnClickListener(view -> {
            routePlanHelper.planRoute();
        });

    }

    /**
     * 绑定地图视图
     */
    private void attachMapView() {
        mapContainer = (ViewGroup) findViewById(R.id.frag_mapview);
        // The SDK supplies one map view. It is removed from any earlier parent first, because a
        // view that already has a parent cannot be added to another ViewGroup.
        View mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        if (mapView != null && mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mapContainer.addView(mapView);
    }

    /**
     * 规划路线
     */
    private void planRoute() {
        // Only sets nodes; callers must call routePlanHelper.planRoute() afterwards to compute the
        // route. Clearing first drops waypoints left by an earlier plan.
        routePlanHelper.clearWaypoints();
        // 设置起终点
        routePlanHelper.setStartNodeByCoords(pickupLat, pickupLng, pickupAddress);
        routePlanHelper.setEndNodeByCoords(dropLat, dropLng, dropAddress);

        // 设置途经点
        if (orderDetail != null && orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) {
            // 限制最多3个途经点
            int maxWaypoints = Math.min(3, orderDetail.getWaypoints().size());
            // At most three waypoints are passed on. For example, with five, the first three are
            // added in order and the log below reports five.
            for (int i = 0; i < maxWaypoints; i++) {
                WayPoint2 waypoint = orderDetail.getWaypoints().get(i);
                routePlanHelper.addWaypoint(waypoint);
                Logger.info(TAG, "添加途经点" + (i + 1) + ": " + waypoint.getDetail());
            }

            if (orderDetail.getWaypoints().size() > 3) {
                Logger.info(TAG, "注意：共有" + orderDetail.getWaypoints().size() + "个途经点，只显示前3个");
            }
        }

        Logger.info(TAG, "抢单详情路线规划: " + pickupAddress + " → " + dropAddress);
    }


    /**
     * 初始化导航助手
     */
    private void initNaviHelper() {
        // Bound to the main looper so the helper's messages update views on the UI thread. 1002
        // shows the route fragment, 1003 toggles the panels, and any other code is ignored.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1002:
                        showRouteFragment();
                        break;
                    case 1003:
                        switchPanel();
                        break;
                }
            }
        };

        routePlanHelper = new RoutePlanHelper(this, handler);
        routePlanHelper.setOnNaviInitListener(new RoutePlanHelper.NaviInitListener() {
        });
        // Starts SDK initialisation. Until it completes, loadOrder sets nodes without computing a
        // route.
        routePlanHelper.initNaviSdk();
    }

    /**
     * 切换面板状态
     */
    private void switchPanel() {
        // Each 1003 message hides the info panel and full-view button. The plan panel reappears
        // only on every second message: state 0 moves to 1 without showing it, and state 1 shows
        // it and returns to 0.
        infoPanel.setVisibility(View.GONE);

        fullViewButton.setVisibility(View.GONE);

        switch (panelState) {
            case 0:
                panelState = 1;
                break;
            case 1:
                planPanel.setVisibility(View.VISIBLE);
                panelState = 0;
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init() {
        // 初始化视图
        initViews();

        // 读取参数
        readIntentExtras();

        // 启动前台服务
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        // The foreground service started here is stopped again in onDestroy.
        startService(serviceIntent);

        // 启动定位
        LocationManager2.getInstance().startLocation(false);

        // 初始化导航
        initNaviHelper();

        // 绑定地图
        attachMapView();

        // 绑定点击事件
        bindClickListeners();

        // 加载订单
        loadOrder(orderId, true);
        // setGrabFragment(true) configures the helper for this screen before the success listener
        // is attached.
        grabHelper = new OrderGrabHelper(mContext);
        grabHelper.setGrabFragment(true);
        // 设置抢单成功监听器
        grabHelper.setOnGrabSuccessListener(this);
    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_qiangdan_details, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors init: the map is detached from mapContainer, the foreground service
        // stops, and the location handler registered under this activity's name is removed.
        super.onDestroy();
        // 从容器解绑地图
        BaiduNaviManagerFactory.getMapManager().detach(mapContainer);
        // 停止前台服务
        stopService(new Intent(this, ForegroundService.class));
        // 注销Handler
        LocationManager2.getInstance().unregisterHandler("QiangdanDetailsActivity");
    }

    /**
     *   实现抢单成功回调
     */
    @Override
     public void onGrabSuccess(String orderId) {
         // 更新UI状态
         if (grabButton != null) {
             // The button is locked so the order cannot be grabbed again before this screen
             // finishes.
             grabButton.setText("抢单成功");
             grabButton.setEnabled(false);
             grabButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));

         }
         Logger.info(TAG, "抢单成功，跳转到订单详情页: " + orderId);
             // Opens the order detail page, posts JUMP_TO_THE_HOME on the EventBus, and closes
             // this activity.
             NewOrderDetailActivity.launch(this, false, orderId);
             EventBus.getDefault().post(PageKey.JUMP_TO_THE_HOME);
             finish();
     }


    /**
     * 地图生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the SDK map so it follows this activity's lifecycle.
        BaiduNaviManagerFactory.getMapManager().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also forwarded to NaviManager, which handles the navigation
        // permission requests.
        NaviManager.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getMapManager().onResume();
    }
}
