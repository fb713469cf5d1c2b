/*
 * Shows one order that a driver can grab. It loads the order from the server, fills in the
 * address, time and income views, and plans and draws a route on an AMap texture map. The order
 * request and navigation initialization each end in a callback. The order callback plans only when
 * NaviManager reports it is initialized, and onInitSuccess plans only when orderLoaded is set, so
 * planning starts once both are ready. Planning results come back as messages on a main-looper
 * Handler, which draws the path and shows its distance and time, or drives the retry panel. The
 * driver can switch between the order route and a pickup route, and a successful grab opens the
 * order detail screen and closes this one.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ForegroundService;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.TaskRefreshEvent;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.helper.GrabOrderHandler;
import com.pelvofen.netcar.helper.NaviManager;
import com.pelvofen.netcar.helper.RoutePlanHelper;
import com.pelvofen.netcar.helper.RouteOverlayHelper;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.index.WayPoint;
import com.pelvofen.netcar.resp.order.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢单详情页面
 */
public class QiangdanDetailsActivity extends ZMBase_Activity implements GrabOrderHandler.GrabSuccessListener {
    /**
     * Also the key under which onDestroy removes this screen's handler from GlobalLocationManager.
     */
    public static final String TAG = "QiangdanDetailsActivity";

    // region 成员变量 - 导航/状态
    private ViewGroup mapContainer;
    private FrameLayout retryLayout = null;
    private LinearLayout starLayout = null;
    /**
     * Read from the intent, then used for both the detail request and the grab call.
     */
    private String orderId = "";
    private String phone = "";
    private String bookTime = "";
    /**
     * A value of 0 means no position is known. The pair is filled from the intent extras or
     * GlobalLocationManager and becomes the start of the pickup route.
     */
    private double currentLongitude = 0D;
    private double currentLatitude = 0D;
    private String driverAddress = "";
    /**
     * Replaced by bindOrderDetail; any status other than WAIT_FOR_ASSIGN disables the grab button.
     */
    private OrderStatusEnum orderStatus = OrderStatusEnum.TAKE_ORDER;
    // endregion

    // region 成员变量 - 订单/地图
    private OrderDetail orderDetail = null;
    private TextureMapView mapView = null;
    private AMap aMap = null;
    /**
     * Created only when initMapView obtains a map; while it is null, nothing is drawn.
     */
    private RouteOverlayHelper routeOverlayHelper = null;
    // endregion

    // region 成员变量 - UI组件
    private TextView startAddressView = null;
    private TextView endAddressView = null;
    private TextView orderTimeView = null;
    private TextView moneyView = null;
    private ImageView starIcon = null;
    private Button grabButton = null;
    // 路线切换按钮
    private LinearLayout routeSwitchLayout = null;
    private TextView routeOrderButton = null;
    private TextView routeToStartButton = null;
    private TextView routeDistanceView = null;
    private TextView routeTimeView = null;
    private boolean routeOrderMode = true;  // true: 订单路线模式, false: 去接驾路线模式
    // endregion

    // region 成员变量 - 路线规划
    private RoutePlanHelper naviHelper = null;
    /**
     * Set once the order is bound and its route points are loaded; onInitSuccess reads it to
     * decide whether to plan.
     */
    private boolean orderLoaded = false;
    private GrabOrderHandler grabOrderHandler = null;
    // endregion

    // 导航面板状态，在 0 和 1 之间交替；为 1 时显示重试布局
    private int naviPanelState = 0;

    // region 静态启动方法
    public static void launch(Context ctx, String orderId) {
        // A position of 0,0 counts as absent, because readIntentExtras ignores the extras when
        // both are zero.
        launch(ctx, orderId, 0, 0);
    }

    public static void launch(Context ctx, String orderId, double latitude, double longitude) {
        Intent intent = new Intent(ctx, QiangdanDetailsActivity.class);
        // These extra keys must stay identical to the ones readIntentExtras reads, spelling
        // included.
        intent.putExtra("orderId", orderId);
        intent.putExtra("currenLatitude", latitude);
        intent.putExtra("currentLongitude", longitude);
        ctx.startActivity(intent);
    }
    // endregion

    @Override
    protected void initViews() {

    }

    // region Activity生命周期
    @Override
    protected void initData() {
        // The order of these steps matters. Views are looked up first because every later step
        // uses them. readIntentExtras supplies orderId before the request. naviHelper must exist
        // before loadOrderDetail, whose callback calls showOrderRoute and naviHelper.planRoute.
        initViews3();
        readIntentExtras();

        // Started here and stopped again in onDestroy.
        startService(new Intent(this, ForegroundService.class));
        GlobalLocationManager.getInstance().startLocation(false);
        // 初始化导航助手和地图
        initNaviHelper();
        initMapView();
        initListeners();
        loadOrderDetail(orderId, true);

        // 初始化抢单处理器
        grabOrderHandler = new GrabOrderHandler(mContext);
        grabOrderHandler.setGrabFragment(true);
        grabOrderHandler.setOnGrabSuccessListener(this);
    }

    @Override
    protected android.view.View createContentView() {
        // The inflated root is kept in titleBar as well as returned.
        titleBar = android.view.View.inflate(this, R.layout.activity_qiangdan_details, null);
        return titleBar;
    }

    @Override
    public void onBackPressed() {
        // System back only finishes the screen, while the title-bar back button also posts a
        // TaskRefreshEvent.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放路线规划助手
        if (naviHelper != null) {
            naviHelper.release();
        }
        // 清理 Overlay 资源
        if (routeOverlayHelper != null) {
            routeOverlayHelper.releaseResources();
            routeOverlayHelper = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        stopService(new Intent(this, ForegroundService.class));
        // Removes any location handler registered under TAG.
        GlobalLocationManager.getInstance().removeHandler(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so NaviManager can act on the permissions it requested.
        NaviManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // endregion

    // region 导航面板状态管理
    /**
     * 更新导航面板显示状态（重试布局）
     */
    private void updateNaviPanel() {
        // Every call hides the star views, and the state flips on each call, so the retry layout
        // appears only on every second call. For example, three calls give state 1, then retry
        // shown with state 0, then state 1 again.
        starLayout.setVisibility(View.GONE);
        starIcon.setVisibility(View.GONE);
        switch (naviPanelState) {
            case 0:
                naviPanelState = 1;
                break;
            case 1: // 显示重试
                retryLayout.setVisibility(View.VISIBLE);
                naviPanelState = 0;
                break;
        }
    }

    /**
     * 导航路线规划成功（抢单页面不显示路线步骤浮层，保持地图可见）
     */
    private void onNaviRoutePlanned() {
        // Hides any retry layout left by updateNaviPanel before showing the route views.
        retryLayout.setVisibility(View.GONE);
        // 显示起终点标记
        starLayout.setVisibility(View.VISIBLE);
        starIcon.setVisibility(View.VISIBLE);
        // 显示路线切换按钮
        routeSwitchLayout.setVisibility(View.VISIBLE);
        // 更新按钮状态
        updateRouteSwitchButtons();
        // 显示路线详细信息
        showRouteInfo();
        // 在地图上绘制路线
        drawRouteOnMap();
        LogUtil.info(TAG, "naviRoutePlanSuccess: 抢单页不显示路线步骤弹层，保持地图可见");
    }

    /**
     * 显示路线详细信息（距离和时间）
     */
    private void showRouteInfo() {
        try {
            com.amap.api.navi.AMapNavi naviInstance = com.amap.api.navi.AMapNavi.getInstance(this);
            if (naviInstance == null || naviInstance.getNaviPaths() == null) {
                return;
            }

            com.amap.api.navi.model.AMapNaviPath path = null;
            // Only the first path the map yields is used; any others are ignored.
            for (com.amap.api.navi.model.AMapNaviPath p : naviInstance.getNaviPaths().values()) {
                path = p;
                break;
            }

            if (path == null) {
                return;
            }

            double distance = path.getAllLength();
            // Integer division turns seconds into whole minutes and drops the remainder, so 119 s
            // becomes 1.
            int time = path.getAllTime() / 60;

            String distanceStr;
            // Under 1000 the length is shown whole, so 850 gives "850米"; otherwise it is shown in
            // kilometres with one decimal, so 12345 gives "12.3公里".
            if (distance < 1000) {
                distanceStr = String.format("%.0f米", distance);
            } else {
                distanceStr = String.format("%.1f公里", distance / 1000);
            }

            String timeStr;
            // Example: 3725 s gives 62 minutes, shown as "1小时2分钟"; 3600 s gives 60 minutes, shown
            // as "1小时".
            if (time < 60) {
                timeStr = time + "分钟";
            } else {
                int hours = time / 60;
                int minutes = time % 60;
                timeStr = minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
            }

            routeDistanceView.setText(distanceStr);
            routeTimeView.setText(timeStr);

            LogUtil.info(TAG, "路线信息: " + distanceStr + " / " + timeStr);
        } catch (Exception e) {
            LogUtil.error(TAG, "显示路线信息失败: " + e.getMessage());
        }
    }

    /**
     * 在地图上绘制当前规划的路线及司机、起点、终点和途经点标记
     */
    private void drawRouteOnMap() {
        // aMap stays null when initMapView found no map view or no map.
        if (aMap == null) {
            LogUtil.warn(TAG, "drawRouteOnMap: AMap 未初始化");
            return;
        }
        try {
            AMapNavi naviInstance = AMapNavi.getInstance(getApplicationContext());
            if (naviInstance == null || naviInstance.getNaviPaths() == null || naviInstance.getNaviPaths().isEmpty()) {
                LogUtil.warn(TAG, "drawRouteOnMap: 路线数据为空");
                return;
            }
            // The empty check above lets iterator().next() run without a NoSuchElementException;
            // this is the same first-path choice as showRouteInfo.
            AMapNaviPath path = naviInstance.getNaviPaths().values().iterator().next();

            // 司机位置：优先取全局定位，其次取已缓存的位置
            PositionVo pos = GlobalLocationManager.getInstance().getPosition();
            LatLng driverLatLng;
            // A zero latitude or longitude counts as unknown. A valid global fix also refreshes
            // the cached fields and driverAddress that the pickup route uses later.
            if (pos != null && pos.getLatitude() != 0D && pos.getLongitude() != 0D) {
                currentLatitude = pos.getLatitude();
                currentLongitude = pos.getLongitude();
                driverAddress = pos.getDetail();
                driverLatLng = new LatLng(currentLatitude, currentLongitude);
                LogUtil.info(TAG, "drawRouteOnMap: 司机位置=" + driverLatLng.latitude + "," + driverLatLng.longitude);
            } else if (currentLatitude != 0D && currentLongitude != 0D) {
                driverLatLng = new LatLng(currentLatitude, currentLongitude);
                LogUtil.warn(TAG, "drawRouteOnMap: 司机位置从缓存取=" + driverLatLng.latitude + ","
                        + driverLatLng.longitude);
            } else {
                LogUtil.warn(TAG, "drawRouteOnMap: 司机位置不可用，将不画司机 marker");
                driverLatLng = null;
            }

            LatLng startLatLng;
            // Start and end markers always come from the order, whichever route mode was planned.
            if (orderDetail != null && orderDetail.getStartPosition() != null) {
                startLatLng = new LatLng(orderDetail.getStartPosition().getLatitude(),
                        orderDetail.getStartPosition().getLongitude());
                LogUtil.info(TAG, "drawRouteOnMap: 订单起点=" + startLatLng.latitude + "," + startLatLng.longitude);
            } else {
                startLatLng = null;
            }

            LatLng endLatLng;
            if (orderDetail != null && orderDetail.getEndPosition() != null) {
                endLatLng = new LatLng(orderDetail.getEndPosition().getLatitude(),
                        orderDetail.getEndPosition().getLongitude());
                LogUtil.info(TAG, "drawRouteOnMap: 订单终点=" + endLatLng.latitude + "," + endLatLng.longitude);
            } else {
                endLatLng = null;
            }

            List<LatLng> wayPointLatLngs;
            // Every waypoint becomes a marker here, while showOrderRoute passes at most the first
            // three to the planner.
            if (orderDetail != null && orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) {
                wayPointLatLngs = new ArrayList<>();
                for (WayPoint wayPoint : orderDetail.getWaypoints()) {
                    wayPointLatLngs.add(new LatLng(wayPoint.getLat(), wayPoint.getLng()));
                }
                LogUtil.info(TAG, "drawRouteOnMap: 途经点=" + wayPointLatLngs.size() + " 个");
            } else {
                wayPointLatLngs = null;
            }

            if (routeOverlayHelper != null) {
                // Missing points are passed as null.
                routeOverlayHelper.drawRoute(path, driverLatLng, startLatLng, endLatLng, wayPointLatLngs);
                LogUtil.info(TAG, "抢单页面路线绘制完成（含 marker）");
            } else {
                LogUtil.warn(TAG, "drawRouteOnMap: mRouteOverlayHelper 为 null");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "drawRouteOnMap 失败: " + e.getMessage());
        }
    }

    /**
     * 显示去接驾路线（司机当前位置 → 起点）
     */
    private void showRouteToStart() {
        // The guard makes repeated taps do nothing. The mode and buttons switch before the
        // orderDetail check, so with no order loaded the buttons change but nothing is planned.
        if (!routeOrderMode) {
            return;
        }
        routeOrderMode = false;
        updateRouteSwitchButtons();

        // 重新获取最新的司机位置
        loadDriverPosition();

        if (orderDetail == null) {
            return;
        }

        // 清理地图上的覆盖物
        if (routeOverlayHelper != null) {
            // Old route overlays are removed at once instead of staying on the map while the new
            // plan runs.
            routeOverlayHelper.clearOverlays();
        }

        // 清除之前的所有路线点
        naviHelper.clearWayPoints();

        // 设置当前位置为起点，订单起点为终点
        naviHelper.setStartPointCoords(currentLatitude, currentLongitude, driverAddress);
        // The pickup route ends at the order's start. Its start is the driver position just
        // refreshed by loadDriverPosition, which stays 0,0 if no position was ever known.
        naviHelper.setEndPoint(orderDetail.getStartPosition());

        // 重新规划路线
        naviHelper.planRoute();
    }

    /**
     * 显示订单路线（起点 → 终点）
     */
    private void showRouteToOrder() {
        // Same guard as showRouteToStart; replanning happens only when the mode actually changes.
        if (routeOrderMode) {
            return;
        }

        routeOrderMode = true;
        updateRouteSwitchButtons();

        // 清理地图上的覆盖物
        if (routeOverlayHelper != null) {
            routeOverlayHelper.clearOverlays();
        }

        // 重新显示订单路线（showOrderRoute 会设置起点、终点和途经点）
        showOrderRoute();
        // 重新规划路线
        naviHelper.planRoute();
    }
    // endregion

    // region 数据加载
    /**
     * 加载订单详情
     *
     * @param orderId 订单ID
     */
    private void loadOrderDetail(String orderId, boolean showLoading) {
        // On success the order is stored, bound to the UI and loaded as route points, and only
        // then marked as loaded. It plans here only if NaviManager is already initialized;
        // otherwise onInitSuccess plans later.
        fbtApi.getOrderDetail(orderId).enqueue(new EntityHttpCallback<OrderDetail>(this, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<OrderDetail> response) {
                QiangdanDetailsActivity.this.orderDetail = response.getData();
                QiangdanDetailsActivity activity = QiangdanDetailsActivity.this;
                activity.bindOrderDetail(activity.orderDetail);
                // Must run before planRoute, because it gives naviHelper the start, end and
                // waypoints.
                QiangdanDetailsActivity.this.showOrderRoute();
                QiangdanDetailsActivity.this.orderLoaded = true;
                if (NaviManager.getInstance().isInitialized()) {
                    QiangdanDetailsActivity.this.naviHelper.planRoute();
                }
            }
        });
    }

    /**
     * 绑定订单详情到UI
     * 
     * @param response 订单详情数据
     */
    private void bindOrderDetail(OrderDetail response) {
        OrderTypeEnum orderType;
        // Converts the raw status so the grab button state can be decided below.
        orderStatus = OrderStatusEnum.create(response.getStatus());

        phone = response.getPhone();
        bookTime = response.getBookTime();

        starLayout.setVisibility(View.VISIBLE);
        starIcon.setVisibility(View.VISIBLE);

        orderType = response.getOrderType();
        // Real-time orders hide the time line. Other orders show the type's description, then
        // "时间：", then bookTime.
        boolean is_real_time = OrderTypeEnum.REAL_TIME.getValue().equals(orderType.getValue());

        orderTimeView.setVisibility(is_real_time ? View.GONE : View.VISIBLE);

        if (!is_real_time) {
            orderTimeView.setText(orderType.getDesc() + "时间：" + response.getBookTime());
        }

        startAddressView.setText(response.getStartPosition().getDetail());
        endAddressView.setText(response.getEndPosition().getDetail());
        moneyView.setText(response.getIncome() + " 元");

        // 订单已被抢走：按钮设为灰色不可用
        if (OrderStatusEnum.WAIT_FOR_ASSIGN != orderStatus) {
            grabButton.setText("订单已被抢走");
            grabButton.setEnabled(false);
            grabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_text_color));
        }
    }

    /**
     * 从全局定位管理器获取司机当前位置
     */
    private void loadDriverPosition() {
        // A non-null global position replaces the intent coordinates outright, without the zero
        // check used in drawRouteOnMap.
        PositionVo pos = GlobalLocationManager.getInstance().getPosition();
        if (pos != null) {
            currentLatitude = pos.getLatitude();
            currentLongitude = pos.getLongitude();
            driverAddress = pos.getDetail();
            LogUtil.info(TAG, "从全局定位管理器获取司机位置: " + driverAddress);
        } else if (currentLatitude == 0 && currentLongitude == 0) {
            // 既没有全局位置数据，也没有 Intent 传入的位置
            LogUtil.warn(TAG, "未获取到司机位置");
        } else {
            LogUtil.info(TAG, "全局定位无数据，使用Intent传入的位置: " + currentLatitude + "," + currentLongitude);
        }
    }

    /**
     * 更新路线切换按钮状态
     */
    private void updateRouteSwitchButtons() {
        // The blue rounded shape marks the active mode, and the gray one the inactive mode.
        if (routeOrderMode) {
            // 订单路线模式：订单路线按钮高亮，接驾路线按钮普通
            routeOrderButton.setBackgroundResource(R.drawable.shape_blue_rounded);
            routeToStartButton.setBackgroundResource(R.drawable.shape_gray_rounded);
        } else {
            // 接驾路线模式：接驾路线按钮高亮，订单路线按钮普通
            routeOrderButton.setBackgroundResource(R.drawable.shape_gray_rounded);
            routeToStartButton.setBackgroundResource(R.drawable.shape_blue_rounded);
        }
    }

    /**
     * 从Intent读取传入参数
     */
    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        double intentLatitude = getIntent().getDoubleExtra("currenLatitude", 0D);
        double intentLongitude = getIntent().getDoubleExtra("currentLongitude", 0D);
        // 传入了经纬度时优先使用传入值
        if (intentLatitude != 0D || intentLongitude != 0D) {
            currentLatitude = intentLatitude;
            currentLongitude = intentLongitude;
        }
        // 从全局定位管理器获取司机当前位置
        loadDriverPosition();
    }
    // endregion

    // region 界面初始化
    /**
     * 初始化静态UI组件
     */
    private void initViews3() {
        // Runs first in initData, because every later step uses these fields.
        retryLayout = findViewById(R.id.fl_retry);
        starLayout = findViewById(R.id.fl_star);
        starIcon = findViewById(R.id.iv_danqian_star);

        // titleText comes from the base activity.
        titleText.setText("订单详情");
        startAddressView = findViewById(R.id.tv_star_address);
        endAddressView = findViewById(R.id.tv_end_address);
        orderTimeView = findViewById(R.id.tv_time);
        moneyView = findViewById(R.id.tv_money);
        grabButton = findViewById(R.id.btn_star);

        // 初始化路线切换按钮
        routeSwitchLayout = findViewById(R.id.ll_route_switch_buttons);
        routeOrderButton = findViewById(R.id.btn_route_order);
        routeToStartButton = findViewById(R.id.btn_route_to_start);

        routeDistanceView = findViewById(R.id.tv_route_distance);
        routeTimeView = findViewById(R.id.tv_route_time);

        // 路线切换按钮点击事件
        routeOrderButton.setOnClickListener(v -> showRouteToOrder());
        // Each button plans a new route only when it switches the mode.
        routeToStartButton.setOnClickListener(v -> showRouteToStart());
    }

    /**
     * 设置点击监听并分发业务调用
     */
    private void initListeners() {
        // 标题栏返回按钮
        backButtonLayout.setOnClickListener(v -> {
            // Posts an empty-string TaskRefreshEvent before finishing.
            EventBus.getDefault().post(new TaskRefreshEvent(""));
            finish();
        });

        // 抢单按钮
        grabButton.setOnClickListener(v -> {
            // bookTime stays empty until the order detail has been bound.
            grabOrderHandler.confirmGrab(v, orderId, bookTime);
        });

        // 起点图标
        starIcon.setOnClickListener(v -> {
        });

        // 重试布局
        findViewById(R.id.ll_retry).setOnClickListener(
                v -> {
                    // Replans with whatever start, end and waypoints naviHelper currently holds.
                    naviHelper.planRoute();
                });

    }

    /**
     * 初始化地图视图并配置常用UI设置
     */
    private void initMapView() {
        mapContainer = findViewById(R.id.map_container);
        // 查找 TextureMapView
        mapView = findViewById(R.id.amap_texture_map_view);

        // Returning early leaves mapView or aMap null; the lifecycle methods and drawRouteOnMap
        // check for that.
        if (mapView == null) {
            LogUtil.warn(TAG, "initMapView: TextureMapView 为空，请检查布局文件");
            return;
        }
        // Created with no saved state; onResume, onPause and onDestroy forward the rest of the
        // lifecycle.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        if (aMap == null) {
            LogUtil.warn(TAG, "initMapView: AMap 获取失败");
            return;
        }
        // 设置默认中心点（深圳市中心）
        LatLng defaultCenter = new LatLng(22.5431, 114.0579);
        // Sets an initial camera at zoom 12, shown before any route exists.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultCenter, 12f));
        // 设置定位样式（显示司机当前位置）
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW); // 显示定位蓝点
        myLocationStyle.showMyLocation(true); // 显示定位图标
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true); // 启用定位图层
        // 设置UI控件
        aMap.getUiSettings().setLogoBottomMargin(-50); // 隐藏logo
        aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏缩放按钮
        // 设置地图其他属性
        aMap.setTrafficEnabled(true); // 开启实时交通
        // 初始化路线绘制助手
        routeOverlayHelper = new RouteOverlayHelper(aMap, this);
        LogUtil.info(TAG, "抢单页面地图初始化完成");
    }

    /**
     * 显示订单路线（从订单起点到终点）
     */
    private void showOrderRoute() {
        // Waypoints are cleared before the order check, so repeated calls never stack them and a
        // call without an order still resets them.
        naviHelper.clearWayPoints();
        if (orderDetail == null) {
            return;
        }
        // 设置起点（订单起点）
        naviHelper.setStartPoint(orderDetail.getStartPosition());

        // 设置终点（订单终点）
        naviHelper.setEndPoint(orderDetail.getEndPosition());

        // 添加途经点（限制前3个）
        List<WayPoint> wayPoints = orderDetail.getWaypoints();
        if (wayPoints != null && !wayPoints.isEmpty()) {
            // 最多显示3个途经点，按返回顺序
            int maxWayPoints = Math.min(3, wayPoints.size());
            for (int i = 0; i < maxWayPoints; i++) {
                WayPoint wayPoint = wayPoints.get(i);
                naviHelper.addWayPoint(wayPoint);
                LogUtil.info(TAG, "添加途经点" + (i + 1) + ": " + wayPoint.getDetail());
            }
            if (wayPoints.size() > 3) {
                LogUtil.info(TAG, "注意：共有" + wayPoints.size() + "个途经点，只显示前3个");
            }
        }

        LogUtil.info(TAG, "抢单详情路线规划: " + orderDetail.getStartPosition().getDetail() + " → "
                + orderDetail.getEndPosition().getDetail());
    }

    // endregion

    // region 导航相关方法
    /**
     * 初始化导航助手并注册消息回调
     */
    private void initNaviHelper() {
        // 创建Handler用于处理导航消息
        Handler naviHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main looper, so the UI updates these calls make happen on the main
                // thread. Message 4 goes to updateNaviPanel, and other codes are ignored.
                switch (msg.what) {
                    case 2: // 规划路线成功
                        onNaviRoutePlanned();
                        break;
                    case 4:
                        updateNaviPanel();
                        break;
                }
            }
        };

        // 初始化导航助手
        naviHelper = new RoutePlanHelper(this, naviHandler);

        // 设置导航初始化回调
        naviHelper.setOnNaviInitListener(new RoutePlanHelper.OnNaviInitListener() {
            // Loads the order's route points, which does nothing beyond clearing waypoints when no
            // order is present yet, and plans only once the order has loaded.
            @Override
            public void onInitSuccess() {
                // 导航初始化成功后显示路线，订单已加载时规划路线
                showOrderRoute();
                if (orderLoaded) {
                    naviHelper.planRoute();
                }
            }

            // Failure is ignored, so no route or retry panel appears.
            @Override
            public void onInitFailure(int naviErrorCode) {
            }
        });

        // The listener is set before initNavi is called, so it is in place whenever initialization
        // reports.
        naviHelper.initNavi();
    }
    // endregion

    // region GrabSuccessListener 接口实现

    /**
     * 抢单成功回调
     *
     * @param orderId 订单ID
     */
    @Override
    public void onGrabSuccess(String orderId) {
        // Locks the button so the same order cannot be grabbed again while the screen closes.
        if (grabButton != null) {
            grabButton.setText("抢单成功");
            grabButton.setEnabled(false);
            grabButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }

        // 跳转到订单详情页面
        LogUtil.info(TAG, "抢单成功，跳转到订单详情页: " + orderId);
        // Opens the order detail screen, posts JUMP_TO_THE_HOME, then finishes this screen.
        NewOrderDetailActivity.launch(this, false, orderId);

        // 发送刷新事件
        EventBus.getDefault().post(RefreshEvent.JUMP_TO_THE_HOME);

        // 关闭当前页面
        finish();
    }
    // endregion
}
