// Stand-in for AMap's navigation engine (com.amap.api:navi-3dmap): the engine is native and cannot load on a JVM. It plans straight legs
// start -> waypoints -> end (haversine metres, 40 km/h), and guides on the device position that AMapLocationClient.setDeviceLocation sets.
// Listener calls come on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final double METRES_PER_SECOND = 40 / 3.6;
    /** Within this many metres a waypoint or the destination counts as reached. */
    private static final double ARRIVE_METRES = 50;
    private static AMapNavi instance;
    private static int nextRouteId = 1;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private final HashMap<Integer, List<NaviLatLng>> targets = new HashMap<>();
    private int selectedRouteId = -1;
    private AMapLocationClient gps;
    private int nextTarget;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The engine is ready right away; listeners added before the main looper runs hear onInitNaviSuccess. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            final AMapNavi created = new AMapNavi(context);
            instance = created;
            created.main.post(() -> {
                for (AMapNaviListener l : created.listeners()) l.onInitNaviSuccess();
            });
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    private List<AMapNaviListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /** Plans one route (the strategy is not used); false, and onCalculateRouteFailure, without a start or end point. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            main.post(() -> {
                for (AMapNaviListener l : listeners()) {
                    l.onCalculateRouteFailure(-1);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult());
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        points.add(to.get(0));
        List<AMapNaviStep> steps = new ArrayList<>();
        int total = 0;
        for (int i = 1; i < points.size(); i++) {
            int length = (int) Math.round(distance(points.get(i - 1), points.get(i)));
            steps.add(new AMapNaviStep(Arrays.asList(points.get(i - 1), points.get(i)), length));
            total += length;
        }
        final int routeId = nextRouteId++;
        paths.clear();
        targets.clear();
        paths.put(routeId, new AMapNaviPath(steps, total, (int) Math.round(total / METRES_PER_SECOND)));
        targets.put(routeId, points.subList(1, points.size()));
        selectedRouteId = routeId;
        main.post(() -> {
            for (AMapNaviListener l : listeners()) {
                l.onCalculateRouteSuccess(new int[]{routeId});
                l.onCalculateRouteSuccess(new AMapCalcRouteResult());
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) return false;
        selectedRouteId = routeId;
        return true;
    }

    // One route is planned at a time, and speech needs a TTS engine: these settings change nothing here.
    public void setMultipleRouteNaviMode(boolean multiple) {}

    public void setUseInnerVoice(boolean useInnerVoice) {}

    public void startSpeak() {}

    public void stopSpeak() {}

    /** Guides along the selected route on the device's positions; false when no route is planned. */
    public boolean startNavi(final int naviType) {
        if (!paths.containsKey(selectedRouteId)) return false;
        stopNavi();
        nextTarget = 0;
        gps = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(1000);
        gps.setLocationOption(option);
        gps.setLocationListener(this::onFix);
        main.post(() -> {
            for (AMapNaviListener l : listeners()) l.onStartNavi(naviType);
        });
        gps.startLocation();
        return true;
    }

    public void stopNavi() {
        if (gps != null) {
            gps.stopLocation();
            gps = null;
        }
    }

    /**
     * There is no rerouting here: a fix far from the legs only makes the distance left longer,
     * while the SDK plans a new route once the car leaves the old one.
     */
    private void onFix(AMapLocation fix) {
        List<NaviLatLng> route = targets.get(selectedRouteId);
        if (route == null) return;
        NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        for (AMapNaviListener l : listeners()) l.onLocationChange(new AMapNaviLocation(here, fix.getAccuracy()));
        int last = route.size() - 1;
        if (distance(here, route.get(nextTarget)) <= ARRIVE_METRES) {
            if (nextTarget == last) {
                stopNavi();
                for (AMapNaviListener l : listeners()) l.onArriveDestination();
                return;
            }
            int reached = nextTarget++;
            for (AMapNaviListener l : listeners()) l.onArrivedWayPoint(reached);
        }
        double left = distance(here, route.get(nextTarget));
        for (int i = nextTarget + 1; i <= last; i++) left += distance(route.get(i - 1), route.get(i));
        NaviInfo info = new NaviInfo((int) Math.round(left));
        for (AMapNaviListener l : listeners()) l.onNaviInfoUpdate(info);
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
