/*
 * Shows up to three planned driving routes as selectable cards, lists the turn-by-turn steps of
 * the selected route, and hands off to a guidance screen. On view creation it reads the order
 * arguments, gets the AMapNavi instance, lays out the sliding panel, and calls loadRoutes.
 * loadRoutes reads navi.getNaviPaths(), builds a RouteSummary and a step list for each of the
 * first three keys, binds the cards and shows route 0's steps. Card clicks call selectRoute, which
 * uses the same key order to pick the route in AMapNavi and swap the list items. startNavigation
 * starts guidance and replaces this fragment with GuideFragment, passing the order arguments on.
 */
package com.pelvofen.netcar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.adapter.RouteResultAdapter;
import com.pelvofen.netcar.base_tools.BNRecyclerView;
import com.pelvofen.netcar.base_tools.BNScrollLayout;
import com.pelvofen.netcar.base_tools.BNScrollView;
import com.pelvofen.netcar.base_tools.DensityUtils;
import com.pelvofen.netcar.base_tools.GuideFragment;
import com.pelvofen.netcar.base_tools.OptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带路线选择的路线结果页面
 * 支持点击路线卡片切换，并显示对应路线的导航步骤
 */
public class TripRouteResultFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Card i, with id route_i, shows routeSummaries.get(i), and clicking it selects index i.
     */
    private LinearLayout route0Card = null;
    private LinearLayout route1Card = null;
    private LinearLayout route2Card = null;
    /**
     * Given a bottom margin and then hidden each time setupTopBar's posted task runs.
     */
    private RelativeLayout buttonPanel = null;
    /**
     * Created only in loadRoutes once at least one route summary exists; it stays null otherwise,
     * which is why selectRoute checks it.
     */
    private RouteResultAdapter routeAdapter = null;
    private BNRecyclerView routeList = null;
    private View rootView = null;
    private ImageView backButton = null;
    private LinearLayout chooseLayout = null;
    private TextView callButton = null; // 联系客户按钮
    private String customerPhone = null; // 客户电话号码
    /**
     * The value 1 hides the call button in onCreateView.
     */
    private int orderStatus = 0; // 订单状态

    // 存储所有路线的步骤数据
    private Map<Integer, ArrayList<OptionItem>> routeSteps = new HashMap<>();

    /**
     * Set from AMapNavi.getInstance in onCreateView and left null if that throws; every method
     * that uses it checks for null first.
     */
    private AMapNavi navi;
    /**
     * Holds at most three entries, in the key order of navi.getNaviPaths().
     */
    private ArrayList<RouteSummary> routeSummaries = new ArrayList<>();
    
    /**
     * A position in that key order, not a route id; showRouteOverview and startNavigation resolve
     * it back to a route id.
     */
    private int selectedIndex = 0;

    /**
     * Labels are given by position in the key order; the path's own planning strategy is never
     * read.
     */
    private static final String[] routePreferenceNames = {"推荐", "高速优先", "躲避拥堵"};




    /**
     * 构建路线步骤数据（从高德路线中提取）
     */
    private ArrayList<OptionItem> buildRouteSteps(AMapNaviPath path) {
        // Null paths and null step lists give an empty list, so callers always get a non-null
        // result.
        ArrayList<OptionItem> steps = new ArrayList<>();
        
        if (path != null && path.getSteps() != null) {
            List<AMapNaviStep> naviSteps = path.getSteps();
            
            for (int j = 0; j < naviSteps.size(); j++) {
                AMapNaviStep step = naviSteps.get(j);
                
                // 获取图标类型和转弯指令文本
                int iconType = step.getIconType();
                // One icon type drives both the text and the drawable, e.g. type 2 gives the
                // right-turn text and the right-turn icon.
                String strategyText = getTurnText(iconType);
                
                // 构建指令文本：策略文本 + 道路名 + 距离信息
                String roadName = getRoadName(step);
                int length = step.getLength();
                
                // E.g. a right turn onto road X that runs 1500 m becomes "右转，进入X，行驶1.5公里".
                String stepText = buildStepText(strategyText, roadName, length);
                
                // 获取对应的图标资源ID
                int iconResId = getTurnIcon(iconType);
                
                steps.add(new OptionItem(iconResId, stepText));
            }
        }
        
        return steps;
    }
    
    /**
     * 构建单步骤文本
     */
    private String buildStepText(String strategyText, String roadName, int length) {
        // The turn text is always present; the road and distance clauses are added only when a
        // road name is known and the length is positive, so a zero-length step with no road gives
        // the turn text alone.
        StringBuilder sb = new StringBuilder();
        
        // 策略文本（如：直行、左转、右转等）
        sb.append(strategyText);
        
        // 道路名称
        if (roadName != null && !roadName.isEmpty()) {
            sb.append("，进入").append(roadName);
        }
        
        // 行驶距离
        if (length > 0) {
            sb.append("，行驶");
            // The switch to kilometres happens at 1000: 999 gives "999米", while 1000 gives "1.0公里"
            // with one decimal.
            if (length >= 1000) {
                // 转换为公里
                sb.append(String.format("%.1f", length / 1000.0)).append("公里");
            } else {
                // 显示米
                sb.append(length).append("米");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * 拨打客户电话
     */
    private void callCustomer() {
        // Does nothing when no phone number was passed; ACTION_DIAL opens the dialer with the
        // number filled in and leaves placing the call to the user.
        if (customerPhone != null && !customerPhone.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
            startActivity(intent);
        }
    }

    /**
     * 获取转向对应的图标资源ID
     */
    private int getTurnIcon(int iconType) {
        // Types 0 and 8 and any value not listed all share the straight-ahead icon.
        switch (iconType) {
            case 1:  // 左转
                return R.drawable.amap_navi_icon_turn_left;
            case 2:  // 右转
                return R.drawable.amap_navi_icon_turn_right;
            case 3:  // 左前方行驶
                return R.drawable.amap_navi_icon_left_front;
            case 4:  // 右前方行驶
                return R.drawable.amap_navi_icon_right_front;
            case 5:  // 左后方行驶
                return R.drawable.amap_navi_icon_left_back;
            case 6:  // 右后方行驶
                return R.drawable.amap_navi_icon_right_back;
            case 7:  // 掉头
                return R.drawable.amap_navi_icon_turn_around;
            case 8:  // 直行
                return R.drawable.amap_navi_icon_straight;
            case 9:  // 到达目的地
                return R.drawable.amap_navi_icon_destination;
            case 0:  // 直行
            default:
                return R.drawable.amap_navi_icon_straight;
        }
    }
    
    /**
     * 获取转向文本描述
     */
    private String getTurnText(int iconType) {
        // Unlike the icon mapping, a value not listed here gets the generic follow-the-road text
        // rather than the straight-ahead text.
        switch (iconType) {
            case 0:  // 直行
                return "直行";
            case 1:  // 左转
                return "左转";
            case 2:  // 右转
                return "右转";
            case 3:  // 左前方行驶
                return "左前方行驶";
            case 4:  // 右前方行驶
                return "右前方行驶";
            case 5:  // 左后方行驶
                return "左后方行驶";
            case 6:  // 右后方行驶
                return "右后方行驶";
            case 7:  // 掉头
                return "左转掉头";
            case 8:  // 直行
                return "直行";
            case 9:  // 到达目的地
                return "到达目的地";
            default:
                return "沿路行驶";
        }
    }
    
    /**
     * 获取道路名称
     */
    private String getRoadName(AMapNaviStep step) {
        // Only the first link's road name is used; the empty string returned otherwise makes
        // buildStepText leave out the road clause.
        if (step.getLinks() != null && !step.getLinks().isEmpty()) {
            // 尝试从第一个链接获取道路名称
            AMapNaviLink link = step.getLinks().get(0);
            if (link != null && link.getRoadName() != null && !link.getRoadName().isEmpty()) {
                return link.getRoadName();
            }
        }
        // 如果没有道路名称，返回空字符串
        return "";
    }

    /**
     * Each early return leaves the cards unbound and routeAdapter null, so the list stays empty
     * and later route switches only change card selection.
     */
    private void loadRoutes() {
        if (navi == null) {
            Log.e("TripRouteResultFragment", "AMapNavi 实例为 null，无法加载路线数据");
            return;
        }

        HashMap<Integer, AMapNaviPath> paths = navi.getNaviPaths();
        if (paths == null || paths.isEmpty()) {
            Log.w("TripRouteResultFragment", "没有路线规划结果");
            return;
        }

        // 获取路线 ID
        Integer[] routeIds = paths.keySet().toArray(new Integer[0]);
        if (routeIds == null || routeIds.length == 0) {
            Log.w("TripRouteResultFragment", "路线 ID 列表为空");
            return;
        }

        // 提取路线摘要信息和步骤数据
        routeSummaries.clear();
        routeSteps.clear();
        // At most three routes are taken; step lists are stored under the loop index i, matching
        // the card positions.
        for (int i = 0; i < routeIds.length && i < 3; i++) {
            AMapNaviPath path = paths.get(routeIds[i]);
            if (path != null) {
                String label = i < routePreferenceNames.length ? routePreferenceNames[i] : "路线" + (i + 1);
                long time = path.getAllTime(); // 秒
                int distance = path.getAllLength(); // 米
                // Every route gets a traffic light count of 0, which is what its card shows.
                int lightCount = 0;
                
                routeSummaries.add(new RouteSummary(label, time, distance, lightCount));
                
                // 从高德路线中提取步骤数据
                ArrayList<OptionItem> steps = buildRouteSteps(path);
                // A null path adds nothing here, so selectRoute falls back to an empty step list
                // for that index.
                routeSteps.put(i, steps);
            }
        }

        // 绑定数据到 UI
        if (routeSummaries.size() > 0) {
            RouteSummary summary = routeSummaries.get(0);
            bindRouteCard(route0Card, summary);
        }
        if (routeSummaries.size() > 1) {
            RouteSummary summary = routeSummaries.get(1);
            bindRouteCard(route1Card, summary);
        } else {
            // Cards with no route behind them are hidden so they cannot be clicked.
            route1Card.setVisibility(View.GONE);
        }
        if (routeSummaries.size() > 2) {
            RouteSummary summary = routeSummaries.get(2);
            bindRouteCard(route2Card, summary);
        } else {
            route2Card.setVisibility(View.GONE);
        }

        // 默认选中第一条路线
        route0Card.setSelected(true);
        selectedIndex = 0;
        ArrayList<OptionItem> defaultSteps = routeSteps.get(0);
        if (defaultSteps == null) {
            defaultSteps = new ArrayList<>();
        }
        // The adapter is built once here; later route switches reuse it through replaceItems
        // instead of setting a new adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        routeList.setLayoutManager(layoutManager);
        routeAdapter = new RouteResultAdapter(defaultSteps);
        routeList.setAdapter(routeAdapter);

    }

    private void bindRouteCard(LinearLayout card, RouteSummary summary) {
        TextView prefer = card.findViewById(R.id.prefer);
        prefer.setText(summary.label);

        TextView timeText = card.findViewById(R.id.time);
        // Minutes are truncated, e.g. 1830 s gives 30分钟.
        timeText.setText((int) (summary.totalTime / 60) + "分钟");

        TextView distText = card.findViewById(R.id.distance);
        // Integer division truncates, so 12900 m shows as 12公里 and any route under 1000 m shows
        // 0公里.
        int distKm = summary.totalLength / 1000;
        distText.setText(distKm + "公里");

        TextView lightText = card.findViewById(R.id.traffic_light);
        lightText.setText(String.valueOf(summary.trafficLights));
    }

    /**
     * Per-route values shown on a card: the position label, total time in seconds, total length in
     * metres and the traffic light count.
     */
    private static class RouteSummary {
        String label;
        long totalTime; // 秒
        int totalLength; // 米
        int trafficLights; // 红绿灯数量

        RouteSummary(String label, long totalTime, int totalLength, int trafficLights) {
            this.label = label;
            this.totalTime = totalTime;
            this.totalLength = totalLength;
            this.trafficLights = trafficLights;
        }
    }

    /**
     * Runs from both onCreateView and onResume, so the back listener and the panel offsets are set
     * again on every resume.
     */
    private void setupTopBar() {
        backButton = rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> getActivity().finish());
        BNScrollView scrollView = rootView.findViewById(R.id.content_scroll);
        scrollView.setVerticalScrollBarEnabled(false);
        final LinearLayout route = rootView.findViewById(R.id.layout_3tab);
        //要在oncreateview方法之后
        //对滑动view的高度进行布局
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //获取可滑动引导栏
                BNScrollLayout scroll;
                scroll = rootView.findViewById(R.id.layout_scroll);
                //设置距离为路线高度+10dp
                scroll.setMaxOffset(route.getMeasuredHeight() + DensityUtils.dip2px(getActivity(), 10.0F));
                //重置滑动位置
                scroll.reset();
                //禁用手势
                scroll.setEnable(false);
                //获取按钮区域的布局参数
                FrameLayout.LayoutParams rl_Botton = (FrameLayout.LayoutParams) buttonPanel.getLayoutParams();
                //设置与路径view的距离
                rl_Botton.bottomMargin = route.getMeasuredHeight() + DensityUtils.dip2px(getActivity(), 10.0F);
                //隐藏
                buttonPanel.setVisibility(View.GONE);
            }
                    });
    }
    
    /**
     * 选择指定路线
     */
    private void selectRoute(int index) {
        // Callers pass 0 to 2; an index with no loaded route is ignored and leaves the current
        // selection in place.
        if (index >= routeSummaries.size()) {
            return;
        }
        
        selectedIndex = index;
        
        // 更新卡片选中状态
        route0Card.setSelected(index == 0);
        route1Card.setSelected(index == 1);
        route2Card.setSelected(index == 2);
        
        // 切换高德导航的路线
        if (navi != null && navi.getNaviPaths() != null) {
            // The AMapNavi route id is chosen by position in the current key order, as in
            // loadRoutes.
            Integer[] routeIds = navi.getNaviPaths().keySet().toArray(new Integer[0]);
            if (routeIds != null && index < routeIds.length) {
                navi.selectRouteId(routeIds[index]);
            }
        }
        
        // 切换显示的步骤列表
        ArrayList<OptionItem> steps = routeSteps.get(index);
        if (steps == null) {
            steps = new ArrayList<>();
        }
        if (routeAdapter != null) {
            // The existing adapter's items are replaced rather than building a new adapter.
            routeAdapter.replaceItems(steps);
        }
    }
    
    /**
     * 显示全览路线
     */
    private void showRouteOverview() {
        // Resolves the selected path the same way selectRoute does and writes its start point, end
        // point and length to the debug log.
        if (navi == null) {
            return;
        }
        
        // 获取当前选中路线的信息
        HashMap<Integer, AMapNaviPath> paths = navi.getNaviPaths();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        
        Integer[] routeIds = paths.keySet().toArray(new Integer[0]);
        if (routeIds == null || selectedIndex >= routeIds.length) {
            return;
        }
        
        AMapNaviPath selectedPath = paths.get(routeIds[selectedIndex]);
        if (selectedPath == null) {
            return;
        }
        
        // 获取起点和终点
        NaviLatLng startPoint = selectedPath.getStartPoint();
        NaviLatLng endPoint = selectedPath.getEndPoint();
        
        Log.d("TripRouteResultFragment", "全览路线: 起点=" + startPoint + ", 终点=" + endPoint + 
              ", 距离=" + selectedPath.getAllLength() + "m");
    }
    
    /**
     * 开始导航
     */
    private void startNavigation() {
        if (navi != null) {
            // 确保选中当前选择的路线
            selectRoute(selectedIndex);
            
            // 开始导航
            navi.startNavi(0);
            Log.i("TripRouteResultFragment", "启动高德导航, 路线索引: " + selectedIndex);
        }
        
        // 切换到导航界面，传递相关参数
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        GuideFragment guideFragment = new GuideFragment();
        
        // 传递订单相关数据到GuideFragment
        Bundle guideBundle = new Bundle();
        // Only these keys are forwarded; without arguments GuideFragment gets an empty bundle.
        if (getArguments() != null) {
            guideBundle.putString("order_id", getArguments().getString("order_id"));
            guideBundle.putInt("order_status", getArguments().getInt("order_status", 0));
            guideBundle.putString("customer_phone", getArguments().getString("customer_phone"));
            guideBundle.putString("start_address", getArguments().getString("start_address"));
            guideBundle.putString("end_address", getArguments().getString("end_address"));
            guideBundle.putSerializable("waypoints", getArguments().getSerializable("waypoints"));
        }
        guideFragment.setArguments(guideBundle);
        
        // Added to the back stack, so pressing back from guidance returns to this route screen.
        transaction.replace(R.id.fragment_content, guideFragment, "DemoGuide");
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * 显示实时路况
     */
    private void showTrafficLayer() {
        // Writes a debug log entry only; no map layer is changed here.
        Log.d("TripRouteResultFragment", "切换实时路况图层");
    }

    @Override
    public void onClick(View v) {
        int index;
        // The four action buttons return straight away, while the route cards set an index and
        // fall through to selectRoute.
        switch (v.getId()) {
            case R.id.btn_fullView:
                // 全览路线
                showRouteOverview();
                return;
            case R.id.btn_road:
                // 实时路况
                showTrafficLayer();
                return;
            case R.id.btn_start_navi:
                // 开始导航
                startNavigation();
                return;
            case R.id.iv_call_customer:
                // 联系客户
                callCustomer();
                return;
            // 路线切换
            case R.id.route_0:
                index = 0;
                break;
            case R.id.route_1:
                index = 1;
                break;
            case R.id.route_2:
                // Route 2 is checked here; route 1 relies on selectRoute's size check instead.
                if (routeSummaries.size() < 3) {
                    return;
                }
                index = 2;
                break;
            default:
                return;
        }
        selectRoute(index);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 使用当前Fragment的布局文件
        rootView = inflater.inflate(R.layout.fragment_route_result, container, false);
        
        // 初始化路线卡片点击监听
        route0Card = rootView.findViewById(R.id.route_0);
        route0Card.setOnClickListener(this);
        
        route1Card = rootView.findViewById(R.id.route_1);
        route1Card.setOnClickListener(this);
        
        route2Card = rootView.findViewById(R.id.route_2);
        route2Card.setOnClickListener(this);
        
        // 初始化UI组件
        buttonPanel = rootView.findViewById(R.id.rl_button);
        routeList = rootView.findViewById(R.id.rv);
        chooseLayout = rootView.findViewById(R.id.ll_choose);
        
        // 功能按钮初始化
        rootView.findViewById(R.id.btn_road).setOnClickListener(this);
        rootView.findViewById(R.id.btn_fullView).setOnClickListener(this);
        rootView.findViewById(R.id.btn_start_navi).setOnClickListener(this);
        
        // 初始化联系客户按钮
        callButton = rootView.findViewById(R.id.iv_call_customer);
        if (callButton != null) {
            callButton.setOnClickListener(this);
        }
        
        // 获取传递过来的参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean defaults to false, so without the flag the choose layout keeps its
            // layout-file visibility.
            boolean chooseRoute = arguments.getBoolean("choose_route");
            if (chooseRoute) {
                chooseLayout.setVisibility(View.VISIBLE);
            }
            
            // 获取订单状态和客户电话
            orderStatus = arguments.getInt("order_status", 0);
            customerPhone = arguments.getString("customer_phone");
            
            // 根据订单状态显示/隐藏联系客户按钮
            // 如果订单状态是1，或者customerPhone为空，则隐藏
            if (callButton != null) {
                // The call button is hidden for order status 1 or when there is no phone number,
                // and shown otherwise.
                if (orderStatus == 1 || customerPhone == null || customerPhone.isEmpty()) {
                    callButton.setVisibility(View.GONE);
                } else {
                    callButton.setVisibility(View.VISIBLE);
                }
            }
        }
        
        // 获取高德导航实例
        try {
            // If this throws, navi stays null and loadRoutes logs an error and binds nothing.
            navi = AMapNavi.getInstance(getActivity());
        } catch (Exception e) {
            Log.e("TripRouteResultFragment", "获取AMapNavi实例失败: " + e.getMessage());
        }
        
        // 初始化顶部栏
        setupTopBar();
        
        // 加载路线数据
        loadRoutes();
        
        // The cards and list are looked up before loadRoutes runs because it binds and hides them
        // directly.
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-posting the layout task measures again, turns scroll gestures off again and hides the
        // button panel again.
        setupTopBar();
    }
}
