/*
 * Wraps a single Baidu LocationClient for the whole app and starts it only when the stored
 * is_login flag and X-Access-Token show a logged-in user. startOrRestartLocation selects one of
 * three modes: navigation (1 s), background (10 s) or normal (5 s). It rebuilds the client
 * options, starts or restarts the client, and tells each registered LocationListener2 which mode
 * is now active. Each fix the client delivers is stored as lastLocation, which getCity reads.
 */
package com.selvito.air_pick_up_driver.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import utility.MyApplication;

public class LocationManager2 {
    private static final String TAG = "GlobalLocationManager";

    private static volatile LocationManager2 instance;
    private LocationClient locationClient;
    /**
     * True between locationClient.start() and stopLocation(); it decides whether a mode change
     * calls start or restart.
     */
    private boolean started = false;
    /**
     * Together with backgroundMode and started, used to skip a restart when the same mode is
     * requested again.
     */
    private boolean navigationMode = false;
    private boolean backgroundMode = false;
    private LocationInfo currentTask = null;
    /**
     * Null until the first fix arrives; replaced on every fix without any filtering.
     */
    private BDLocation lastLocation = null;

    // ---------------------------- 监听器相关 ----------------------------
    private final List<LocationListener2> listeners = new ArrayList<>();
    /**
     * A default no-op body lets implementers register without overriding anything.
     */
    public interface LocationListener2 {
        default void onLocationUpdate(boolean isNavigation, boolean isBackground) { }
    }
    public void addLocationListener(LocationListener2 listener) {
        // Duplicates are rejected via equals, so each listener is told about a mode change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeLocationListener(LocationListener2 listener) {
        listeners.remove(listener);
    }
    /**
     * Called only from startOrRestartLocation after a start or a mode change, not on every
     * location fix, and runs on the caller's thread.
     */
    private void notifyListeners(boolean isNavigation, boolean isBackground) {
        for (LocationListener2 l : listeners) {
            l.onLocationUpdate(isNavigation, isBackground);
        }
    }

    // ---------------------------- Handler管理 ----------------------------
    private final ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<>();
    public void registerHandler(String key, Handler handler) {
        // A second registration under the same key replaces the earlier Handler.
        handlers.put(key, handler);
    }
    public void unregisterHandler(String key) {
        handlers.remove(key);
    }

    public static synchronized LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    private LocationManager2() {
        initClient();
    }

    private void initClient() {
        // Uses the application context so the client outlives any single screen.
        locationClient = new LocationClient(MyApplication.getApplication());
        locationClient.registerLocationListener(new BaiduLocationListener());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 5000 ms matches normal mode; startOrRestartLocation replaces these options completely on
        // its first successful call.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationPoiList(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        locationClient.setLocOption(option);

        Logger.info(TAG, "全局定位管理器初始化完成");
    }

    // ---------------------------- 登录判断 ----------------------------
    private static boolean isLoggedIn() {
        String token = PrefsUtils.getString3("X-Access-Token");
        // Both conditions are required: the flag must be true and the token non-empty.
        return PrefsUtils.getBoolean3("is_login", false) && !TextUtils.isEmpty(token);
    }

    /**
     * 主动启动定位（仅当已登录时才真正启动，否则不启动）
     */
    public static void startLocationIfLoggedIn() {
        if (!isLoggedIn()) {
            Logger.warn(TAG, "未登录，不启动定位上传");
            return;
        }
        // Requests background mode, so a logged-in user gets the 10 s interval.
        getInstance().startOrRestartLocation(false, true);
    }

    /**
     * 静态停止定位（供外部调用）
     */
    public static void stopLocationStatic() {
        // Reads the field instead of calling getInstance, so stopping never creates an instance or
        // a LocationClient.
        LocationManager2 instance = LocationManager2.instance;
        if (instance != null) {
            instance.stopLocation();
        }
    }

    /**
     * 获取当前城市
     */
    public String getCity() {
        if (lastLocation != null) {
            String city = lastLocation.getCity();
            if (city != null && !city.isEmpty()) {
                return city;
            }
        }
        // Fallback text returned when there is no fix yet or the fix has no city.
        return "未知市";
    }

    // 启动定位
    public void start() {
        startLocation(false);
    }

    public void startLocation(boolean isNavigation) {
        startOrRestartLocation(isNavigation, false);
    }

    public void startOrRestartLocation(boolean isNavigation, boolean isBackground) {
        // 登录检查：未登录不启动定位
        if (!isLoggedIn()) {
            Logger.warn(TAG, "未登录，跳过定位启动");
            return;
        }

        // Example: after start() in normal mode, a second start() returns here with no restart and
        // no listener notification, while startLocation(true) passes on and restarts with a 1 s
        // interval.
        if (started && this.navigationMode == isNavigation && this.backgroundMode == isBackground) {
            return;
        }
        this.navigationMode = isNavigation;
        this.backgroundMode = isBackground;

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // Navigation wins over background: a call with (true, true) gets the 1 s interval while
        // both flags are recorded as true.
        if (isNavigation) {
            option.setScanSpan(1000);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            Logger.info(TAG, "启动导航模式定位，间隔1秒");
        } else if (isBackground) {
            option.setScanSpan(10000);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            Logger.info(TAG, "启动后台模式定位，间隔10秒");
        } else {
            // Unlike the other two modes, normal mode does not turn on setLocationNotify.
            option.setScanSpan(5000);
            option.setOpenGps(true);
        }

        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationPoiList(false);
        locationClient.setLocOption(option);

        // The first call starts the client; later calls only reach here when the mode changed, so
        // restart applies the new options.
        if (!started) {
            locationClient.start();
            started = true;
            Logger.info(TAG, "全局定位开始");
        } else {
            locationClient.restart();
            Logger.info(TAG, "定位参数已更新，重启定位");
        }

        notifyListeners(isNavigation, isBackground);
    }

    public void stopLocation() {
        // Stopping clears started but keeps the mode fields, so the next call with the same mode
        // is not skipped and starts the client again.
        if (locationClient != null && started) {
            locationClient.stop();
            started = false;
            Logger.info(TAG, "全局定位已停止");
        }
    }

    public LocationInfo getCurrentTask() {
        return currentTask;
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only stores the fix; listeners are not called per location.
            lastLocation = location;
        }
    }
}
