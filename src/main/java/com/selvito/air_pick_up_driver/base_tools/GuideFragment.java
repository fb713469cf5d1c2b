/*
 * Driver navigation screen for one order. onCreateView reads the order id, status, waypoints,
 * customer phone and addresses from the arguments, finds the header views and renders them through
 * refreshView. It then embeds the route guide view created by BaiduNaviManagerFactory. The status
 * and destination texts both depend on orderStatus and on whether every waypoint has state 2,
 * which this code treats as reached. setWaypoints lets a caller replace the list later, and
 * lifecycle and configuration callbacks are forwarded to the same route guide manager.
 */
package com.selvito.air_pick_up_driver.base_tools;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;

import java.util.ArrayList;

public class GuideFragment extends Fragment {

    private LinearLayout navContainer = null;
    private TextView orderNumberView = null;
    private TextView statusView = null;
    private LinearLayout waypointsLayout = null;
    private TextView waypointsText = null;
    private TextView callButton = null;
    private LinearLayout destinationLayout = null;
    private TextView destinationText = null;
    private LinearLayout routeContainer;

    private String orderId = null;
    /**
     * Kept in step with waypoints: true only for a non-null, non-empty list, so an empty list is
     * handled as having no waypoints.
     */
    private boolean hasWaypoints = false;
    /**
     * 0 when the argument is missing; only values equal to an OrderStatus value checked below get
     * their own text.
     */
    private int orderStatus = 0;
    private ArrayList<WayPoint2> waypoints = null;
    private String customerPhone = null;
    private String startAddress = null;
    private String endAddress = null;

    private void dialCustomer() {
        // ACTION_DIAL only opens the dialer with the number filled in; with no phone, nothing
        // happens.
        if (!TextUtils.isEmpty(customerPhone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
            startActivity(intent);
        }
    }

    /**
     * 更新界面显示
     */
    private void refreshView() {
        // 设置订单号
        if (!TextUtils.isEmpty(orderId)) {
            orderNumberView.setText("订单号: " + orderId);
        }
        
        // 设置联系客户按钮显示
        if (callButton != null && !TextUtils.isEmpty(customerPhone)) {
            callButton.setVisibility(View.VISIBLE);
        }

        String statusText;
        if (orderStatus == OrderStatus.GO_TO_START.getValue()) {
            statusText = "前往上车点";
        } else if (orderStatus == OrderStatus.WAIT_FOR_PASSENGER.getValue()) {
            statusText = "等待乘客上车";
        } else if (orderStatus == OrderStatus.ON_CAR.getValue()) {
            // 判断乘客是否在车上
            if (hasWaypoints) {
                // 检查是否所有途经点都已经到达（针对多点）
                boolean allWaypointsVisited = true;
                // A waypoint counts as reached only when its state is exactly 2; null or any other
                // value stops the scan. States 2, 1 give 前往途经点, and states 2, 2 give 前往目的地.
                for (WayPoint2 waypoint : waypoints) {
                    if (waypoint.getState() == null || waypoint.getState() != 2) {
                        allWaypointsVisited = false;
                        break;
                    }
                }
                
                if (allWaypointsVisited) {
                    statusText = "前往目的地";
                } else {
                    statusText = "前往途经点";
                }
            } else {
                statusText = "前往目的地";
            }
        } else {
            // Any status not matched above falls through to this generic text.
            statusText = "前往途中";
        }
        
        setStatusText(statusText);
        updateWaypoints();
        updateDestination();
    }

    /**
     * 更新目的地信息
     */
    private void updateDestination() {
        // These rows may be absent from the layout, in which case the update is skipped.
        if (destinationLayout == null || destinationText == null)
            return;

        String desText = "订单目的地";
        // While heading to pickup the start address is shown; with no address, only the label
        // remains.
        if (orderStatus == OrderStatus.GO_TO_START.getValue()) {
            desText = "订单起点";
            if (!TextUtils.isEmpty(startAddress)) {
                desText = desText + ": " + startAddress;
            }
        } else if (orderStatus == OrderStatus.ON_CAR.getValue()) {
            // 乘客在车上，需要判断目的地（优先比较途经点）
            if (hasWaypoints && waypoints != null) {
                // 检查是否有途经点
                WayPoint2 validWaypoint = null;
                int validWaypointIndex = -1;
                int index = 0;
                // Finds the first waypoint not in state 2. For example, states 2, null, 1 stop at
                // index 1, which gives the label 途经点2 followed by that waypoint's name, or its
                // detail when the name is empty.
                for(WayPoint2 wayPoint : waypoints){
                    if(wayPoint.getState() == null || wayPoint.getState() != 2){
                        validWaypoint = wayPoint;
                        validWaypointIndex = index;
                        break;
                    }
                    index++;
                }
                if (validWaypoint != null) {
                    // 有未到达的途经点
                    String waypointName = "";
                    if (!TextUtils.isEmpty(validWaypoint.getName())) {
                        waypointName = validWaypoint.getName();
                    } else {
                        waypointName = validWaypoint.getDetail();
                    }
                    
                    // 使用找到的索引
                    desText = "途经点" + (validWaypointIndex + 1);
                    if (!TextUtils.isEmpty(waypointName)) {
                        desText = desText + ": " + waypointName;
                    }
                } else {
                    // 所有途经点已到达，显示最终目的地
                    if (!TextUtils.isEmpty(endAddress)) {
                        desText = "订单目的地" + ": " + endAddress;
                    }
                }
            } else {
                // 无途经点，直接显示目的地
                if (!TextUtils.isEmpty(endAddress)) {
                    desText = "订单目的地" + ": " + endAddress;
                }
            }
        } else {
            // Other statuses, such as waiting for the passenger, have no destination row, so the
            // row is hidden.
            desText = "";
        }

        if (!TextUtils.isEmpty(desText)) {
            destinationLayout.setVisibility(View.VISIBLE);
            destinationText.setText(desText);
        } else {
            destinationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态文本并相应地调整颜色
     */
    private void setStatusText(String text) {
        statusView.setText(text);
        
        int backgroundColor;
        // The color is chosen by the exact text; any text not listed, such as the pickup and
        // waiting texts, gets the default blue.
        switch (text) {
            case "前往途中":
                backgroundColor = getResources().getColor(android.R.color.holo_blue_dark);
                break;
            case "到达途经点":
                backgroundColor = getResources().getColor(android.R.color.holo_orange_dark);
                break;
            case "前往目的地":
                backgroundColor = getResources().getColor(android.R.color.holo_green_dark);
                break;
            default:
                backgroundColor = getResources().getColor(android.R.color.holo_blue_dark);
        }
        statusView.setBackgroundColor(backgroundColor);
    }

    /**
     * 更新途经点信息
     */
    private void updateWaypoints() {
        if (waypointsLayout == null || waypointsText == null)
            return;

        if (hasWaypoints && waypoints != null) {
            waypointsLayout.setVisibility(View.VISIBLE);

            StringBuilder waypointsInfo = new StringBuilder();
            // Builds text such as 途经点1(A - 已到达) → 途经点2(B - 未到达), with the arrow only between
            // entries; an empty name falls back to the detail.
            for (int i = 0; i < waypoints.size(); i++) {
                WayPoint2 waypoint = waypoints.get(i);
                String status;
                if (waypoint.getState() == null || waypoint.getState() != 2) {
                    status = "未到达";
                } else {
                    status = "已到达";
                }
                
                String waypointName = "";
                if (!TextUtils.isEmpty(waypoint.getName())) {
                    waypointName = waypoint.getName();
                } else {
                    waypointName = waypoint.getDetail();
                }

                waypointsInfo.append("途经点" + (i + 1) + "(" + waypointName + " - " + status + ")");
                if (i < waypoints.size() - 1) {
                    waypointsInfo.append(" → ");
                }
            }

            waypointsText.setText(waypointsInfo.toString());
        } else {
            waypointsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置途经点信息
     */
    public void setWaypoints(ArrayList<WayPoint2> waypoints) {
        // Only the waypoint and destination rows are redrawn; the status text keeps its earlier
        // value until refreshView runs again.
        this.waypoints = waypoints;
        this.hasWaypoints = waypoints != null && !waypoints.isEmpty();
        updateWaypoints();
        updateDestination(); // 当途经点变化时，重新评估目的地
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 获取传递的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            orderStatus = bundle.getInt("order_status", 0);

            // The argument must be an ArrayList or this line throws ClassCastException; the
            // element types are not checked here.
            waypoints = (ArrayList<WayPoint2>) bundle.getSerializable("waypoints");
            hasWaypoints = waypoints != null && !waypoints.isEmpty();

            customerPhone = bundle.getString("customer_phone");
            startAddress = bundle.getString("start_address");
            endAddress = bundle.getString("end_address");
        }

        // Views are looked up in this layout by id; findViewById returns null for any id the
        // layout lacks.
        View rootView = inflater.inflate(R.layout.design_layout_snackbar, container, false);
        navContainer = rootView.findViewById(R.id.rg_rn_container);
        routeContainer = rootView.findViewById(R.id.route_bar);

        // 初始化界面元素
        orderNumberView = rootView.findViewById(R.id.tv_order_number);
        statusView = rootView.findViewById(R.id.status);
        waypointsLayout = rootView.findViewById(R.id.waypoints_layout);
        waypointsText = rootView.findViewById(R.id.waypoints_text);
        callButton = rootView.findViewById(R.id.call_button);
        destinationLayout = rootView.findViewById(R.id.destination_layout);
        destinationText = rootView.findViewById(R.id.destination_text);
        
        if (callButton != null) {
            callButton.setOnClickListener(v -> dialCustomer());
        }
        
        // 根据数据更新界面
        refreshView();

        // Option flags passed to the route guide manager's onCreate, which returns the view added
        // to navContainer.
        Bundle cardBundle = new Bundle();
        cardBundle.putBoolean("add_map", true);
        cardBundle.putBoolean("is_support_full_screen",true);
        cardBundle.putBoolean("is_realnavi", true);
        View routeGuideView = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(getActivity(), new IBNRouteGuideManager.OnNavigationListener() {
        }, cardBundle);
        navContainer.addView(routeGuideView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback forwards to the route guide manager after the fragment's own
        // handling, which keeps the embedded guide in step with the fragment.
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getRouteGuideManager().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        BaiduNaviManagerFactory.getRouteGuideManager().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        BaiduNaviManagerFactory.getRouteGuideManager().onStop();
    }
}
