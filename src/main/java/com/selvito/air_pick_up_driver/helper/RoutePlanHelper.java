/*
 * Collects a start point, an ordered list of waypoints and an end point as Baidu navigation nodes,
 * then asks the Baidu navigation SDK to plan a route or to plan and start turn-by-turn guidance.
 * Results go to the Handler given in the constructor. initNaviSdk starts location updates,
 * registers that same handler, and initialises the navigation manager. The setters only store
 * nodes; nothing is planned until planRoute or planRouteToNavi is called.
 */
package com.selvito.air_pick_up_driver.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanHelper {

    private Activity activity;
    private Handler handler;
    private BNRoutePlanNode startNode = null;
    private BNRoutePlanNode endNode = null;
    private String carNumber = null;
    /**
     * Kept in insertion order; that order is the driving order between start and end.
     */
    private List<BNRoutePlanNode> waypoints = new ArrayList<>();

    public RoutePlanHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void addWaypoint(WayPoint2 wayPoint2) {
        BNRoutePlanNode waypoint = new BNRoutePlanNode.Builder()
                .latitude(wayPoint2.getLatitude())
                .longitude(wayPoint2.getLongitude())
                .name(wayPoint2.getName())
                .description(wayPoint2.getDescription())
                .coordinateType(3)
                .build();
        // Waypoints build up across calls until clearWaypoints is called.
        waypoints.add(waypoint);
    }

    public void clearWaypoints() {
        waypoints.clear();
    }

    public void setEndNode(LocationInfo endPoint) {
        endNode = new BNRoutePlanNode.Builder()
                .latitude(endPoint.getLatitude())
                .longitude(endPoint.getLongitude())
                .name(endPoint.getAddress())
                .description(endPoint.getAddress())
                .coordinateType(3)
                .build();
    }

    /**
     * Accepts a Double as is, or any other object through its string form. "31.23" parses to
     * 31.23; a non-numeric string throws NumberFormatException and a null argument throws
     * NullPointerException.
     */
    public void setEndNodeByCoords(Object lat, Object lng, String name) {
        endNode = new BNRoutePlanNode.Builder()
                .latitude(lat instanceof Double ? (Double) lat : Double.parseDouble(lat.toString()))
                .longitude(lng instanceof Double ? (Double) lng : Double.parseDouble(lng.toString()))
                .description(name)
                .name(name)
                .coordinateType(3)
                .build();
    }

    public void initNaviSdk() {
        LocationManager2.getInstance().startLocation(false);
        // Registered under the key "RoutePlanHelper", so location messages arrive on the same
        // handler as the routing results.
        LocationManager2.getInstance().registerHandler("RoutePlanHelper", handler);

        NaviManager.getInstance().init2(activity, new IBaiduNaviManager.INaviInitListener() {
        });

        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
        });
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setStartNode(LocationInfo location) {
        startNode = new BNRoutePlanNode.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .name(location.getAddress())
                .description(location.getAddress())
                .coordinateType(3)
                .build();
    }

    public void setStartNodeByCoords(Object lat, Object lng, String name) {
        startNode = new BNRoutePlanNode.Builder()
                .latitude(lat instanceof Double ? (Double) lat : Double.parseDouble(lat.toString()))
                .longitude(lng instanceof Double ? (Double) lng : Double.parseDouble(lng.toString()))
                .name(name)
                .description(name)
                .coordinateType(3)
                .build();
    }

    public void planRoute() {
        // Logs "null" for unset nodes before the checks below stop the call.
        Logger.info("RoutePlanHelper", "开始路线规划 - 起点: " +
            (startNode != null ? startNode.getName() : "null") +
            ", 终点: " +
            (endNode != null ? endNode.getName() : "null") +
            ", 途经点数量: " + waypoints.size());

        if (startNode == null) {
            Logger.error("RoutePlanHelper", "路线规划失败: 起点为null");
            return;
        }

        if (endNode == null) {
            Logger.error("RoutePlanHelper", "路线规划失败: 终点为null");
            return;
        }

        // Order is start, waypoints, end; with two waypoints the list has 4 nodes.
        List<BNRoutePlanNode> planNodes = new ArrayList<>();
        planNodes.add(startNode);
        planNodes.addAll(waypoints);
        planNodes.add(endNode);

        Logger.info("RoutePlanHelper", "路线规划节点列表大小: " + planNodes.size());

        // Requests a single route instead of alternatives.
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false);

        // The plate is only sent when set and non-empty.
        if (!TextUtils.isEmpty(this.carNumber)) {
            BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(activity, this.carNumber);
        }

        Bundle bundle = new Bundle();
        // Extra flags passed through to the route planner in the Bundle.
        bundle.putBoolean("info_tab", true);
        bundle.putBoolean("info_route_detail", true);

        Logger.info("RoutePlanHelper", "调用百度路线规划API...");
        BaiduNaviManagerFactory.getRoutePlanManager().routeplan(planNodes,
                1, bundle, handler);
    }

    /**
     * Unlike planRoute, start and end are not checked here, so both setters must have been called
     * first.
     */
    public void planRouteToNavi() {
        List<BNRoutePlanNode> planNodes = new ArrayList<>();
        planNodes.add(startNode);
        planNodes.addAll(waypoints);
        planNodes.add(endNode);

        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false);

        if (!TextUtils.isEmpty(this.carNumber)) {
            BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(activity, this.carNumber);
        }

        // Navigation UI options are applied before routeplanToNavi so the guidance screen starts
        // with them.
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableMoreSettings(false);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableRouteSearch(false);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableRouteSort(false);
        // Guidance does not close on its own when the destination is reached.
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setIsAutoQuitWhenArrived(false);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableBottomBarOpen(true);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setShowCarLogoToEndRedLine(false);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRealRoadCondition(true);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setYawSoundEnable(true);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setGuideViewMode(2);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(1);

        BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(planNodes,
                1, null, handler);
    }

    public interface NaviInitListener {
    }

    public void setOnNaviInitListener(NaviInitListener listener) {
    }
}
