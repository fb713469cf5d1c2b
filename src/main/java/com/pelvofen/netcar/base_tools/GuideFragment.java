/*
 * Shows turn-by-turn navigation for one ride order: an AMapNaviView fills a container inside a
 * custom layout, with the order number, a coloured status, the waypoint list and the next
 * destination shown on top. onCreateView reads the order from the fragment arguments and fills the
 * text views. It then takes the shared engine from NaviManager, initialising it if it is absent,
 * registers this fragment as its listener and adds the map view. Navigation starts only once the
 * map view reports it has loaded, and starts again on each later resume. Preview mode selects a
 * route and shows its distance and time without starting guidance. The back button posts a
 * TitleEvent that this fragment itself receives to pop the back stack.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.event.TitleEvent;
import com.pelvofen.netcar.helper.NaviManager;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.index.WayPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideFragment extends Fragment implements AMapNaviListener, AMapNaviViewListener {

    private ViewGroup navigationContainer = null;
    private AMapNaviView naviView = null;
    /**
     * Engine shared through NaviManager; it is only looked up here, and this fragment never
     * destroys it.
     */
    private AMapNavi naviInstance = null;

    private TextView orderInfoText = null;
    private TextView currentStatusText = null;
    private LinearLayout waypointsStatusLayout = null;
    private TextView waypointsInfoText = null;
    private TextView callCustomerView = null;
    private LinearLayout currentDestinationLayout = null;
    private TextView currentDestinationText = null;
    private LinearLayout topLayout;

    /**
     * 订单相关信息
     */
    private String orderId = null;
    /**
     * Derived from wayPoints and kept true only when the list is non-null and non-empty, so the
     * display code tests this before iterating.
     */
    private boolean hasWayPoints = false;
    /**
     * Compared with OrderStatusEnum values; 0, the default when the argument is missing, falls to
     * the generic "前往途中" text unless it equals one of those values.
     */
    private int orderStatus = 0;
    private ArrayList<WayPoint> wayPoints = null;
    private String customerPhone = null;
    private String startAddress = null;
    private String endAddress = null;
    /**
     * When true, the status row reads "路线预览", the destination row shows the route summary and
     * guidance is never started.
     */
    private boolean previewMode = false;
    /**
     * Set only by onNaviViewLoaded and cleared in onDestroyView; onResume and the late engine-init
     * callback start navigation only while it is true.
     */
    private boolean naviViewLoaded = false;

    /**
     * 联系客户
     */
    private void callCustomer() {
        if (!TextUtils.isEmpty(customerPhone)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself; with no phone number, nothing happens.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
            startActivity(intent);
        }
    }

    /**
     * 启动导航
     * <p>
     * 先选择第一条可用路线；预览模式只显示路线不启动导航，
     * 否则使用 startNavi(1) 启动GPS实时导航并开启语音播报。
     */
    private void startNavi() {
        // Runs on every call, so each start or restart re-selects the first route before guidance
        // begins, and preview mode still gets a selected route to display.
        selectRoute();
        // 预览模式只显示路线，不启动导航
        if (previewMode) {
            LogUtil.debug("GuideFragment", "路线预览模式，只显示路线不启动导航");
            return;
        }

        // GPS模式：启动GPS实时导航
        try {
            // Stays null until NaviManager yields an engine; if init is still pending, this call
            // does nothing and the init callback retries.
            if (naviInstance != null) {
                // 确保设置为单路线导航模式
                naviInstance.setMultipleRouteNaviMode(false);
                naviInstance.setUseInnerVoice(true);
                // 使用 startNavi(1) 启动GPS实时导航
                boolean startNavi = naviInstance.startNavi(1);
                LogUtil.info("GuideFragment", "GPS实时导航启动："+(startNavi ? "成功" : "失败"));
                // 开启导航过程中的语音播报功能
                naviInstance.startSpeak();
            }
        } catch (Exception e) {
            // Failures are logged only; the fragment stays open with the map shown but no
            // guidance.
            LogUtil.error("GuideFragment", "启动导航失败: " + e.getMessage());
        }
    }

    /**
     * 选择路线
     */
    private void selectRoute() {
        if (naviInstance == null) {
            return;
        }
        try {
            Map<Integer, AMapNaviPath> naviPaths = naviInstance.getNaviPaths();
            if (naviPaths != null && !naviPaths.isEmpty()) {
                // 选择第一条可用路线
                int naviRouteId = naviPaths.keySet().iterator().next();
                boolean flag = naviInstance.selectRouteId(naviRouteId);
                LogUtil.debug("GuideFragment", "选择路线: routeId=" + naviRouteId + ", result=" + flag + ", 路线数=" + naviPaths.size());
            } else {
                LogUtil.warn("GuideFragment", "无可选路线，naviPaths为空");
            }
        } catch (Exception e) {
            LogUtil.error("GuideFragment", "选择路线失败: " + e.getMessage());
        }
    }

    /**
     * 刷新订单状态和途经点信息
     */
    private void refreshOrderInfo() {
        if (!TextUtils.isEmpty(orderId)) {
            orderInfoText.setText("订单号: " + orderId);
        }

        // The call button is never hidden here; it starts in whatever visibility the layout sets
        // and is only ever made visible.
        if (callCustomerView != null && !TextUtils.isEmpty(customerPhone)) {
            callCustomerView.setVisibility(View.VISIBLE);
        }

        // 根据订单状态更新当前状态显示
        if (previewMode) {
            // 预览模式：只显示路线信息
            setStatus("路线预览");
            // Writes the destination row now; refreshDestinationText, called below, returns early
            // in preview mode, so it does not overwrite this summary.
            showRouteSummary();
        } else {
            // 正常订单状态显示
            String status;
            // Maps the order status to the status text, and setStatus then picks the background
            // colour from that text.
            if (orderStatus == OrderStatusEnum.GO_TO_START.getValue()) {
                status = "前往上车点";
            } else if (orderStatus == OrderStatusEnum.WAIT_FOR_PASSENGER.getValue()) {
                status = "等待乘客上车";
            } else if (orderStatus == OrderStatusEnum.ON_CAR.getValue()) {
                // 如果有途经点且还有未到达的，显示"前往途经点"，否则显示"前往目的地"
                if (hasWayPoints) {
                    // A waypoint counts as unreached unless its state is exactly 2. For example,
                    // states [2, null] give "前往途经点" and [2, 2] give "前往目的地".
                    boolean hasUnreached = false;
                    for (WayPoint wp : wayPoints) {
                        if (wp.getState() == null || wp.getState() != 2) {
                            hasUnreached = true;
                            break;
                        }
                    }
                    status = hasUnreached ? "前往途经点" : "前往目的地";
                } else {
                    status = "前往目的地";
                }
            } else {
                status = "前往途中";
            }
            setStatus(status);
        }

        // 刷新途经点状态信息
        refreshWayPoints();

        // 刷新目的地/起点信息
        refreshDestinationText();
    }

    /**
     * 设置当前目的地文字信息
     * 根据订单状态动态显示
     */
    private void refreshDestinationText() {
        // Returns silently in preview mode, which shows the route summary in this row, or if the
        // layout lacks either destination view.
        if (previewMode || currentDestinationLayout == null || currentDestinationText == null) {
            return;
        }

        // An empty result means the row is hidden. That is the case in every status other than
        // GO_TO_START and ON_CAR, such as waiting for the passenger.
        String destinationText = "";
        String label = "";

        if (orderStatus == OrderStatusEnum.GO_TO_START.getValue()) {
            // 前往上车点：显示起点信息
            if (!TextUtils.isEmpty(startAddress)) {
                label = "订单起点";
                destinationText = label + ": " + startAddress;
            } else {
                label = "订单起点";
                destinationText = label;
            }
        } else if (orderStatus == OrderStatusEnum.ON_CAR.getValue()) {
            // 正在行驶中：查找下一个未到达的途经点
            if (hasWayPoints && wayPoints != null) {
                WayPoint nextWayPoint = null;
                int nextWayPointIndex = -1;
                
                // 查找第一个未到达的途经点
                for (int i = 0; i < wayPoints.size(); i++) {
                    WayPoint wp = wayPoints.get(i);
                    if (wp.getState() == null || wp.getState() != 2) {
                        nextWayPoint = wp;
                        nextWayPointIndex = i;
                        break;
                    }
                }
                
                if (nextWayPoint != null) {
                    // 显示下一个未到达的途经点
                    String wpName = !TextUtils.isEmpty(nextWayPoint.getName()) 
                            ? nextWayPoint.getName() 
                            : nextWayPoint.getDetail();
                    label = "途经点" + (nextWayPointIndex + 1);
                    if (!TextUtils.isEmpty(wpName)) {
                        destinationText = label + ": " + wpName;
                    } else {
                        destinationText = label;
                    }
                } else {
                    // 所有途经点都已到达，显示目的地
                    if (!TextUtils.isEmpty(endAddress)) {
                        label = "订单目的地";
                        destinationText = label + ": " + endAddress;
                    } else {
                        label = "订单目的地";
                        destinationText = label;
                    }
                }
            } else {
                // 无途经点：显示目的地
                if (!TextUtils.isEmpty(endAddress)) {
                    label = "订单目的地";
                    destinationText = label + ": " + endAddress;
                } else {
                    label = "订单目的地";
                    destinationText = label;
                }
            }
        } else {
            // 其他状态（等待上车等）：不显示
            destinationText = "";
        }

        // 更新UI显示
        if (!TextUtils.isEmpty(destinationText)) {
            currentDestinationLayout.setVisibility(View.VISIBLE);
            currentDestinationText.setText(destinationText);
        } else {
            currentDestinationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The colour is chosen by matching the display text, so changing any status wording means
     * changing the matching case here. Unmatched text such as "前往途经点" or "路线预览" gets the default
     * blue.
     */
    private void setStatus(String currentStatus) {
        currentStatusText.setText(currentStatus);
        // 根据状态设置背景颜色
        switch (currentStatus) {
            case "前往上车点":
            case "等待乘客上车":
            case "前往途中":
                // 蓝色：等待/前往状态
                currentStatusText.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
                break;
            case "到达途经点":
                // 橙色：到达途经点
                currentStatusText.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
                break;
            case "前往目的地":
                // 绿色：前往目的地
                currentStatusText.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                break;
            default:
                // 默认蓝色
                currentStatusText.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
        }
    }

    /**
     * 显示路线摘要信息
     */
    private void showRouteSummary() {
        try {
            // A local variable that hides the field and is fetched from AMapNavi.getInstance
            // directly. When no route has been calculated yet, the destination row keeps its
            // inflated state.
            AMapNavi naviInstance = AMapNavi.getInstance(getContext());
            if (naviInstance != null && naviInstance.getNaviPaths() != null) {
                Map<Integer, AMapNaviPath> paths = naviInstance.getNaviPaths();
                if (!paths.isEmpty()) {
                    AMapNaviPath path = paths.values().iterator().next();
                    int totalDistance = path.getAllLength();
                    int totalTime = path.getAllTime();

                    // 格式化距离
                    String distanceStr;
                    // Lengths under 1000 m stay in metres; longer ones are shown in kilometres to
                    // one decimal. For example, 800 gives "800米" and 12345 gives "12.3公里".
                    if (totalDistance < 1000) {
                        distanceStr = totalDistance + "米";
                    } else {
                        distanceStr = String.format("%.1f公里", totalDistance / 1000.0);
                    }

                    // 格式化时间
                    int totalMinutes = totalTime / 60;
                    String timeStr;
                    if (totalMinutes < 60) {
                        timeStr = totalMinutes + "分钟";
                    } else {
                        int hours = totalMinutes / 60;
                        int minutes = totalMinutes % 60;
                        if (minutes > 0) {
                            timeStr = hours + "小时" + minutes + "分钟";
                        } else {
                            timeStr = hours + "小时";
                        }
                    }

                    // 更新目的地信息为路线摘要
                    if (currentDestinationLayout != null && currentDestinationText != null) {
                        currentDestinationLayout.setVisibility(View.VISIBLE);
                        currentDestinationText.setText(distanceStr + " · 约" + timeStr);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("GuideFragment", "获取路线预览信息失败: " + e.getMessage());
        }
    }

    /**
     * 刷新途经点状态信息
     */
    private void refreshWayPoints() {
        // Builds one line such as "途经点1(A - 已到达) -> 途经点2(B - 未到达)", with state 2 shown as reached
        // and the detail used when the name is null or empty.
        if (hasWayPoints && wayPoints != null) {
            waypointsStatusLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < wayPoints.size(); i++) {
                WayPoint wp = wayPoints.get(i);
                String status = (wp.getState() != null && wp.getState() == 2) ? "已到达" : "未到达";
                String wpName = wp.getName() != null && !wp.getName().isEmpty() 
                        ? wp.getName() 
                        : wp.getDetail();
                sb.append("途经点").append(i + 1).append("(").append(wpName).append(" - ").append(status).append(")");
                if (i < wayPoints.size() - 1) {
                    sb.append(" -> ");
                }
            }
            waypointsInfoText.setText(sb.toString());
        } else {
            // 无途经点，隐藏途经点状态栏
            waypointsStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置途经点信息
     */
    public void setWayPoints(List<WayPoint> wayPoints) {
        // The list is copied into a new ArrayList, so later changes to the caller's list are not
        // seen, and hasWayPoints is recomputed from the copy. The views from onCreateView are
        // expected to exist, because both refreshes use them.
        this.wayPoints = wayPoints != null ? new ArrayList<>(wayPoints) : null;
        this.hasWayPoints = this.wayPoints != null && !this.wayPoints.isEmpty();
        
        // 刷新途经点显示
        refreshWayPoints();
        // 刷新目的地显示
        refreshDestinationText();
    }

    //     生命周期方法（重写Fragment的生命周期方法）
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the TitleEvent that onNaviBackClick
        // posts reaches this fragment for its whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Locks the host activity to portrait every time the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 获取传递的数据
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("order_id");
            orderStatus = args.getInt("order_status", 0);
            // An unchecked cast; the "waypoints" argument has to have been stored as a
            // serializable ArrayList of WayPoint.
            wayPoints = (ArrayList<WayPoint>) args.getSerializable("waypoints");
            hasWayPoints = wayPoints != null && !wayPoints.isEmpty();
            customerPhone = args.getString("customer_phone");
            startAddress = args.getString("start_address");
            endAddress = args.getString("end_address");
            previewMode = args.getBoolean("is_preview", false);
        }

        // 加载自定义布局
        View customLayout = inflater.inflate(R.layout.custom_navigation_layout, container, false);

        // 获取顶部布局组件
        topLayout = customLayout.findViewById(R.id.ll_custom_top);
        orderInfoText = customLayout.findViewById(R.id.tv_order_info);
        currentStatusText = customLayout.findViewById(R.id.tv_current_status);
        waypointsStatusLayout = customLayout.findViewById(R.id.ll_waypoints_status);
        waypointsInfoText = customLayout.findViewById(R.id.tv_waypoints_info);
        callCustomerView = customLayout.findViewById(R.id.iv_call_customer);
        currentDestinationLayout = customLayout.findViewById(R.id.ll_current_destination);
        currentDestinationText = customLayout.findViewById(R.id.tv_current_destination_info);

        // 设置呼叫按钮点击事件
        if (callCustomerView != null) {
            callCustomerView.setOnClickListener(v -> callCustomer());
        }

        // 刷新订单信息和途经点状态
        refreshOrderInfo();

        navigationContainer = customLayout.findViewById(R.id.ll_navigation);
        if (navigationContainer != null) {
            // 获取已初始化的 AMapNavi 实例
            naviInstance = NaviManager.getInstance().getNavi();
            if (naviInstance == null) {
                LogUtil.warn("GuideFragment", "AMapNavi 未初始化，尝试重新初始化");
                // 如果未初始化，尝试重新初始化
                NaviManager.getInstance().init(getActivity(), new NaviManager.NaviInitCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.info("GuideFragment", "导航引擎初始化成功");
                        naviInstance = NaviManager.getInstance().getNavi();
                        if (naviInstance != null) {
                            naviInstance.addAMapNaviListener(GuideFragment.this);
                            // 如果视图已加载完成，可以启动导航
                            if (naviViewLoaded) {
                                LogUtil.info("GuideFragment", "导航视图已加载，尝试启动导航");
                                startNavi();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errCode) {
                        LogUtil.error("GuideFragment", "导航引擎初始化失败, errCode=" + errCode);
                    }
                });
            } else {
                // 添加导航监听
                naviInstance.addAMapNaviListener(this);
                LogUtil.debug("GuideFragment", "使用已初始化的 AMapNavi 实例");
            }

            // The view is created and added whether or not the engine exists yet, so the map can
            // load while engine init is still running.
            naviView = new AMapNaviView(getContext());
            // The map view's lifecycle is forwarded by hand: onCreate here, then onResume, onPause
            // and onDestroyView below.
            naviView.onCreate(savedInstanceState);
            naviView.setAMapNaviViewListener(this);
            // 确保视图可见
            naviView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // 将AMapNaviView添加到导航容器中
            navigationContainer.addView(naviView, layoutParams);
        }

        return customLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (naviView != null) {
            naviView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (naviView != null) {
            // Forwards the fragment's resume to the map view, which needs these calls from its
            // host.
            naviView.onResume();
        }
        // 如果视图已加载完成，可以启动导航
        if (naviViewLoaded) {
            startNavi();
        } else {
            LogUtil.debug("GuideFragment", "导航视图尚未加载完成，等待 onNaviViewLoaded 回调");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view waits for its own load callback before navigation
        // starts again.
        naviViewLoaded = false;
        if (naviView != null) {
            naviView.onDestroy();
            naviView = null;
        }
        if (naviInstance != null) {
            // Detaches the listener so the shared engine stops calling into a fragment whose views
            // are gone.
            naviInstance.removeAMapNaviListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine itself is not destroyed here, only speech is stopped. onDestroyView has
        // already released the map view and removed this fragment's listener.
        if (naviInstance != null) {
            // Only speech is stopped; the navigation session in the shared engine is left as it
            // is.
            naviInstance.stopSpeak();
        }
        EventBus.getDefault().unregister(this);
    }

    //    --------------路径规划算路监听-------------------
    @Override
    public void onCalculateRouteFailure(int i) {
        // 路线计算失败
        LogUtil.error("GuideFragment", "路线计算失败, errorInfo=" + i);
    }

    /**
     * Route results are logged only; starting guidance is driven by view load and resume, not by
     * route calculation.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // 路线计算成功
        LogUtil.debug("GuideFragment", "路线计算成功");
    }

    //    --------------导航过程回调-------------------
    @Override
    public void onPlayRing(int i) {
        // 播放提示音

    }

    /**
     * These overloads take the full route result and are left empty, so route outcomes reach this
     * class only through the int-based overloads above.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onStartNavi(int i) {
        // 导航开始
        LogUtil.debug("GuideFragment", "导航开始, type=" + i);
    }

    /**
     * Logs only; the location is not used to update any of the order views.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // 位置变化
        if (aMapNaviLocation != null) {
            LogUtil.debug("GuideFragment", "GPS位置更新 - lat=" + aMapNaviLocation.getCoord().getLatitude() + ", lng=" + aMapNaviLocation.getCoord().getLongitude() + ", accuracy=" + aMapNaviLocation.getAccuracy() + "m");
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // 诱导信息

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {
        // 模拟导航结束
        LogUtil.debug("GuideFragment", "模拟导航结束");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // 导航信息更新
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        // 更新摄像头信息

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * These engine callbacks only log, because the start-up path relies on NaviManager's own init
     * callback instead.
     */
    @Override
    public void onInitNaviFailure() {
        // 导航初始化失败
        LogUtil.error("GuideFragment", "高德导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {
        // 导航初始化成功
        LogUtil.debug("GuideFragment", "高德导航初始化成功");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {
        // 平行路推荐
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        // 交通设施信息更新
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }

//--------------AMapNaviViewListener-------------------

    @Override
    public void onNaviCancel() {

    }

    /**
     * Posts a TitleEvent with an empty title, which onTitleEvent receives on the main thread and
     * uses to pop the back stack.
     */
    @Override
    public boolean onNaviBackClick() {
        // 导航页面返回按钮点击
        LogUtil.debug("GuideFragment", "导航页面返回按钮点击");
        EventBus.getDefault().post(new TitleEvent(""));
        return true;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {
        // 导航视图加载完成
        LogUtil.debug("GuideFragment", "导航视图加载完成");
        // Set before startNavi so that later resumes know the view is ready.
        naviViewLoaded = true;
        // 视图加载完成后，尝试启动导航
        startNavi();
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

//--------------AMapNaviViewListener-------------------

    @Override
    public void onReCalculateRouteForYaw() {
        // 偏离路线，重新计算
        LogUtil.debug("GuideFragment", "偏离路线，重新计算");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        // 前方拥堵，重新计算
        LogUtil.debug("GuideFragment", "前方拥堵，重新计算");
    }

    /**
     * Logs only; waypoint states and the status text change only through setWayPoints or the
     * arguments, not from arrival events.
     */
    @Override
    public void onArrivedWayPoint(int wayID) {
        // 到达途经点
        LogUtil.debug("GuideFragment", "到达途经点, wayID=" + wayID);
    }

    @Override
    public void onArriveDestination() {
        // 到达目的地
        LogUtil.debug("GuideFragment", "到达目的地");
    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleEvent(TitleEvent event) {
        // A null activity means the fragment is detached, and the event is then ignored. Otherwise
        // the top entry of the activity's back stack is popped.
        if (getActivity() != null) {
            // 返回上一页（popBackStack）
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
