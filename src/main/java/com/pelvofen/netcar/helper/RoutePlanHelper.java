/*
 * Plans and starts driving routes with the AMap navigation engine from a start point, an end point
 * and optional way points, and reports progress to a caller's Handler. initNavi starts the global
 * location service, registers the handler, takes the shared engine from NaviManager or asks
 * NaviManager to initialise it, and builds the AMapNaviListener that turns engine callbacks into
 * messages. planRoute and startNavigation check both ends and then call calculateDriveRoute, or
 * defer while the engine is still initialising. The handler gets what=1 when a calculation starts,
 * 2 or 3 on success and 4 on failure, with the error code in arg1. release detaches the listener,
 * stops the engine and removes the handler registration.
 */
package com.pelvofen.netcar.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.index.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanHelper {

    /**
     * Way points in the order they were added; each calculation copies them into a new list, so
     * later edits do not touch a request already sent.
     */
    private List<NaviLatLng> wayPoints;
    private NaviLatLng startPoint = null;
    private NaviLatLng endPoint = null;
    private AMapNavi naviEngine = null;
    private Handler handler;
    /**
     * Set true by each of the three success paths and false by both failure callbacks; planRoute
     * and startNavigation defer only while it is false.
     */
    private boolean naviInited = false;  // 导航引擎是否已初始化
    private AMapNaviListener naviListener;
    private OnNaviInitListener naviInitListener;
    private Activity activity;
    private String routeSource;
    /**
     * Picks the success message: true sends 3, false sends 2. planRoute clears it and
     * startNavigation sets it before either reaches the engine.
     */
    private boolean navigating;
    /**
     * Read and cleared only in the NaviManager onSuccess callback, so a deferred plan runs at most
     * once for each successful initialisation.
     */
    private boolean pendingRoutePlan;  // 是否有待处理的路线规划请求

    /**
     * Only stores state; the engine, the location service and the listener are not touched until
     * initNavi runs.
     */
    public RoutePlanHelper(Activity activity, Handler handler) {
        this.naviInitListener = null;
        this.wayPoints = new ArrayList<NaviLatLng>();
        this.navigating = false;
        this.pendingRoutePlan = false;  // 初始化待处理标志
        this.naviEngine = null;
        this.naviListener = null;
        
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 添加途经点
     * 
     * @param poiVo 途经点POI信息
     */
    public void addWayPoint(WayPoint poiVo) {
        // Both coordinates are unboxed with doubleValue, so a way point with a null latitude or
        // longitude throws NullPointerException and nothing is added.
        NaviLatLng point = new NaviLatLng(poiVo.getLat().doubleValue(), poiVo.getLng().doubleValue());
        this.wayPoints.add(point);
        LogUtil.e("RoutePlanHelper", "添加途经点 - GCJ02: " + poiVo.getLat() + "," + poiVo.getLng() + ", 名称: " + poiVo.getName());
    }

    public void clearWayPoints() {
        this.wayPoints.clear();
    }

    /**
     * If initNavi never ran, naviEngine is null and only the handler registration is removed.
     */
    public void release() {
        if (this.naviEngine != null) {
            if (this.naviListener != null) {
                this.naviEngine.removeAMapNaviListener(this.naviListener);
            }
            this.naviEngine.stopNavi();
        }
        // Uses the same key that initNavi registered under.
        GlobalLocationManager.getInstance().removeHandler("RoutePlanHelper");
    }

    public void setEndPoint(PositionVo positionVo) {
        // Both values are unboxed, so a null latitude or longitude throws NullPointerException and
        // the old end point stays.
        this.endPoint = new NaviLatLng(positionVo.getLatitude().doubleValue(), positionVo.getLongitude().doubleValue());
        LogUtil.e("RoutePlanHelper", "设置终点 - GCJ02: " + positionVo.getLatitude() + "," + positionVo.getLongitude() + ", 地址: " + positionVo.getDetail());
    }
    
    /**
     * 设置终点坐标（GCJ02坐标）
     */
    public void setEndPointCoords(Object latitude, Object longitude, String address) {
        // A Double is used as it is; anything else goes through toString and parseDouble, so the
        // String "30.5" gives 30.5, a non-numeric value throws NumberFormatException and null
        // throws NullPointerException.
        double lat = latitude instanceof Double ? (Double) latitude : Double.parseDouble(latitude.toString());
        double lng = longitude instanceof Double ? (Double) longitude : Double.parseDouble(longitude.toString());
        
        this.endPoint = new NaviLatLng(lat, lng);
        LogUtil.e("RoutePlanHelper", "设置终点 - GCJ02: " + lat + "," + lng + ", 地址: " + address);
    }

    /**
     * 初始化导航引擎
     */
    public void initNavi() {
        // 启动全局定位
        GlobalLocationManager.getInstance().startLocation(false);
        
        // 注册Handler到GlobalLocationManager
        GlobalLocationManager.getInstance().registerHandler("RoutePlanHelper", handler);

        // Reuses an engine that NaviManager already holds; if it holds none, the branch below
        // starts initialisation and finishes the setup in the callback.
        this.naviEngine = NaviManager.getInstance().getNavi();
        if (this.naviEngine == null) {
            LogUtil.w("RoutePlanHelper", "---------------高德导航引擎未初始化，尝试初始化");
            // 尝试初始化导航引擎
            NaviManager.getInstance().init(activity, new NaviManager.NaviInitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.i("RoutePlanHelper", "---------------高德导航引擎初始化成功");
                    // The engine is fetched again here because the field was null when
                    // initialisation began.
                    naviEngine = NaviManager.getInstance().getNavi();
                    naviEngine.addAMapNaviListener(naviListener);
                    // Marked ready before the listener and the deferred plan run, so a planRoute
                    // or startNavigation reached from onInitSuccess calls the engine directly
                    // instead of deferring again.
                    naviInited = true;
                    if (naviInitListener != null) {
                        naviInitListener.onInitSuccess();
                    }
                    // 如果有待处理的路线规划请求，执行它
                    if (pendingRoutePlan) {
                        LogUtil.i("RoutePlanHelper", "---------------导航初始化完成，自动执行待处理的路线规划");
                        // Cleared before calculateRoute so the deferred request is not repeated by
                        // a later success.
                        pendingRoutePlan = false;
                        calculateRoute();
                    }
                }

                @Override
                public void onFailed(int errCode) {
                    LogUtil.w("RoutePlanHelper", "---------------高德导航引擎初始化失败, errCode=" + errCode);
                    // pendingRoutePlan is left as it was and the engine stays null, so later
                    // planRoute calls keep deferring.
                    naviInited = false;
                }
            });
            // Initialisation is still pending: the listener built below is registered in onSuccess.
        } else {
            // 引擎已初始化
            naviInited = true;
            LogUtil.i("RoutePlanHelper", "---------------高德导航引擎已初始化");
            if (this.naviInitListener != null) {
                naviInitListener.onInitFailure(0);
                naviInitListener.onInitSuccess();
            }
        }
            
            // 注册导航监听
            this.naviListener = new AMapNaviListener() {

                @Override
                public void onArrivedWayPoint(int paramInt) {
                    LogUtil.w("RoutePlanHelper", "---------------到达途经点：" + paramInt);
                }

                @Override
                public void onArriveDestination() {
                    LogUtil.w("RoutePlanHelper", "---------------到达目的地");
                }

                @Override
                public void onCalculateRouteFailure(int errorInfo) {
                    // This int overload is the only failure callback that informs the handler.
                    LogUtil.w("RoutePlanHelper", "---------------路线规划失败, errorInfo=" + errorInfo);
                    // 发送路线规划失败消息
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 4; // 路线规划失败
                        // The receiver gets the engine's error code in arg1, alongside what=4.
                        msg.arg1 = errorInfo;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onCalculateRouteSuccess(int[] paramArrayOfInt) {
                    LogUtil.i("RoutePlanHelper", "---------------路线规划成功");
                    // 发送路线规划成功消息
                    if (handler != null) {
                        // navigating holds the value left by the last planRoute or startNavigation
                        // call, so a route requested by startNavigation reports 3 and one from
                        // planRoute reports 2.
                        if (navigating) {
                            handler.sendEmptyMessage(3); // 导航模式
                        } else {
                            handler.sendEmptyMessage(2); // 规划模式
                        }
                    }
                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onGetNavigationText(int paramInt, String paramString) {

                }

                @Override
                public void onGetNavigationText(String paramString) {

                }

                @Override
                public void onGpsOpenStatus(boolean paramBoolean) {

                }

                @Override
                public void onGpsSignalWeak(boolean paramBoolean) {

                }

                @Override
                public void onInitNaviFailure() {
                    // 初始化导航failed
                    LogUtil.w("RoutePlanHelper", "---------------高德导航引擎初始化失败");
                    // Mirrors the NaviManager failure path, so deferral stays active.
                    naviInited = false;
                }

                @Override
                public void onInitNaviSuccess() {
                    // 初始化导航success
                    LogUtil.i("RoutePlanHelper", "---------------高德导航引擎初始化成功");
                    // Unlike the NaviManager onSuccess callback, this path notifies the init
                    // listener but does not run a pending route plan.
                    naviInited = true;
                    if (naviInitListener != null) {
                        naviInitListener.onInitSuccess();
                    }
                }

                @Override
                public void onLocationChange(AMapNaviLocation paramAMapNaviLocation) {

                }

                @Override
                public void onNaviInfoUpdate(NaviInfo paramNaviInfo) {
                    // Only logs the remaining route distance; nothing reaches the handler.
                    if (null != paramNaviInfo) {
                        LogUtil.e("RoutePlanHelper","---------------距离目的地剩余距离："+paramNaviInfo.getPathRetainDistance());
                    }
                }

                @Override
                public void onNaviRouteNotify(AMapNaviRouteNotifyData paramAMapNaviRouteNotifyData) {

                }

                @Override
                public void onPlayRing(int paramInt) {

                }

                @Override
                public void onReCalculateRouteForTrafficJam() {
                    LogUtil.i("RoutePlanHelper", "---------------前方拥堵，重新计算");
                }

                @Override
                public void onReCalculateRouteForYaw() {
                    LogUtil.i("RoutePlanHelper", "---------------偏离路线，重新计算");
                }

                @Override
                public void onStartNavi(int paramInt) {

                }

                @Override
                public void onTrafficStatusUpdate() {

                }

                // The result-object overloads do nothing; only the int-based callbacks above send
                // handler messages.
                @Override
                public void onCalculateRouteSuccess(AMapCalcRouteResult arg0) {

                }

                @Override
                public void onCalculateRouteFailure(AMapCalcRouteResult arg0) {

                }

                @Override
                public void notifyParallelRoad(int arg0) {

                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {

                }

                @Override
                public void updateAimlessModeStatistics(AimLessModeStat arg0) {

                }

                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

                }

                @Override
                public void onServiceAreaUpdate(AMapServiceAreaInfo[] arg0) {

                }

                @Override
                public void showCross(AMapNaviCross arg0) {

                }

                @Override
                public void hideCross() {

                }

                @Override
                public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

                }

                @Override
                public void showLaneInfo(AMapLaneInfo arg0) {

                }

                @Override
                public void hideLaneInfo() {

                }

                @Override
                public void showModeCross(AMapModelCross arg0) {

                }

                @Override
                public void hideModeCross() {

                }

                @Override
                public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

                }

                @Override
                public void updateIntervalCameraInfo(AMapNaviCameraInfo arg0, AMapNaviCameraInfo arg1, int arg2) {

                }

            };
            // Attached here only when an engine exists at this point; otherwise onSuccess attaches
            // naviListener once NaviManager reports success.
            if (this.naviEngine != null) this.naviEngine.addAMapNaviListener(this.naviListener);
    }

    /**
     * 设置新的路线方案
     * 
     * @param routePlanItem 路线方案
     */
    public void setRouteSource(String routePlanItem) {
        this.routeSource = routePlanItem;
    }

    /**
     * Replaces any earlier listener, including the auto-start listener that startNavigation
     * installs while waiting for the engine.
     */
    public void setOnNaviInitListener(OnNaviInitListener naviInitListener) {
        this.naviInitListener = naviInitListener;
    }

    public void setStartPoint(PositionVo positionVo) {
        // As in setEndPoint, both values are unboxed, so null coordinates throw and the old start
        // point stays.
        this.startPoint = new NaviLatLng(positionVo.getLatitude().doubleValue(), positionVo.getLongitude().doubleValue());
        LogUtil.e("RoutePlanHelper", "设置起点 - GCJ02: " + positionVo.getLatitude() + "," + positionVo.getLongitude() + ", 地址: " + positionVo.getDetail());
    }
    
    /**
     * 设置起点坐标（GCJ02坐标）
     */
    public void setStartPointCoords(Object latitude, Object longitude, String address) {
        // Same parsing rules as setEndPointCoords: a Double is used directly and any other object
        // is parsed from toString.
        double lat = latitude instanceof Double ? (Double) latitude : Double.parseDouble(latitude.toString());
        double lng = longitude instanceof Double ? (Double) longitude : Double.parseDouble(longitude.toString());
        
        this.startPoint = new NaviLatLng(lat, lng);
        LogUtil.e("RoutePlanHelper", "设置起点 - GCJ02: " + lat + "," + lng + ", 地址: " + address);
    }

    /**
     * Callbacks about engine readiness; onInitSuccess can come from initNavi when the engine
     * already exists, from the NaviManager callback or from the engine's onInitNaviSuccess.
     */
    public interface OnNaviInitListener {
        void onInitSuccess();
        void onInitFailure(int paramInt);
    }

    public void planRoute() {
        LogUtil.i("RoutePlanHelper", "开始路线规划 - 起点: " + (startPoint != null ? startPoint.toString() : "null") + 
                           ", 终点: " + (endPoint != null ? endPoint.toString() : "null") +
                           ", 途经点数量: " + wayPoints.size());
        // A missing end only logs and returns: no handler message is sent, and navigating and
        // pendingRoutePlan keep their values.
        if (null == this.startPoint) {
            LogUtil.w("RoutePlanHelper", "路线规划失败: 起点为null");
            return;
        }
        if (null == this.endPoint) {
            LogUtil.w("RoutePlanHelper", "路线规划失败: 终点为null");
            return;
        }
        // Cleared before the engine check, so a deferred plan still reports success as message 2.
        this.navigating = false;
        
        if (this.naviEngine == null) {
            LogUtil.w("RoutePlanHelper", "路线规划失败: AMapNavi未初始化");
            // Deferral is a single flag, so several calls before initialisation still lead to one
            // calculation, which uses the points set at the time it runs.
            if (!naviInited) {
                LogUtil.d("RoutePlanHelper", "导航引擎正在初始化，等待初始化完成后再进行路线规划");
                pendingRoutePlan = true;  // 标记有待处理的路线规划请求
            }
            return;
        }
        
        calculateRoute();
    }

    /**
     * 开始路线导航
     */
    public void startNavigation() {
        // Same end checks as planRoute; a missing end leaves navigating unchanged.
        if (null == this.startPoint) {
            LogUtil.w("RoutePlanHelper", "路线导航失败: 起点为null");
            return;
        }
        if (null == this.endPoint) {
            LogUtil.w("RoutePlanHelper", "路线导航失败: 终点为null");
            return;
        }
        // Set before the engine check, so a deferred start still reports success as message 3.
        this.navigating = true;
        if (this.naviEngine == null) {
            LogUtil.w("RoutePlanHelper", "路线导航失败: AMapNavi未初始化");
            // 如果导航引擎正在初始化，等待初始化完成后再进行路线导航
            if (!naviInited) {
                LogUtil.d("RoutePlanHelper", "导航引擎正在初始化，等待初始化完成后再进行路线导航");
                // 注册一个监听器，等待初始化完成后自动执行路线导航
                if (this.naviInitListener == null) {
                    this.naviInitListener = new OnNaviInitListener() {
                        @Override
                        public void onInitSuccess() {
                            LogUtil.i("RoutePlanHelper", "导航初始化完成，自动开始路线导航");
                            startNavigation();
                        }
                        
                        @Override
                        public void onInitFailure(int paramInt) {
                        }
                    };
                }
            }
            return;
        }
        
        // 直接调用高德API
        if (handler != null) {
            // Message 1 goes out before the engine call, so the receiver sees it before the
            // success or failure message.
            handler.sendEmptyMessage(1); // 路线规划中
        }
        
        // The way points are copied so that later addWayPoint or clearWayPoints calls do not
        // change the request.
        ArrayList<NaviLatLng> wayPointList = new ArrayList<>(this.wayPoints);
        LogUtil.i("RoutePlanHelper", "调用高德路线规划API（导航模式）...");
        List<NaviLatLng> startNaviList = new ArrayList<NaviLatLng>();
        startNaviList.add(this.startPoint);
        List<NaviLatLng> endNaviList = new ArrayList<NaviLatLng>();
        endNaviList.add(this.endPoint);
        // Builds the same request as calculateRoute, with one start, one end and strategy value
        // 10; only the navigating flag set above makes the result report as navigation.
        this.naviEngine.calculateDriveRoute(startNaviList, endNaviList, wayPointList, 10);
    }

    /**
     * 调用高德路线规划API
     */
    private void calculateRoute() {
        // 先发送路线规划中消息
        if (handler != null) {
            // Sent before the engine call, so message 1 always comes before the matching 2, 3 or
            // 4.
            handler.sendEmptyMessage(1); // 路线规划中
        }
        
        // naviEngine must be non-null here: planRoute calls this only after its null check, and
        // onSuccess calls it after fetching the engine.
        ArrayList<NaviLatLng> wayPointList = new ArrayList<>(this.wayPoints);
        LogUtil.i("RoutePlanHelper", "调用高德路线规划API...");
        List<NaviLatLng> startNaviList = new ArrayList<NaviLatLng>();
        startNaviList.add(this.startPoint);
        List<NaviLatLng> endNaviList = new ArrayList<NaviLatLng>();
        endNaviList.add(this.endPoint);
        this.naviEngine.calculateDriveRoute(startNaviList, endNaviList, wayPointList, 10);
    }

}
