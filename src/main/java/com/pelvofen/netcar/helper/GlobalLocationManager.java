/*
 * Keeps one process-wide location client and runs it in one of three polling profiles: navigation
 * every 1 s, background every 10 s, or normal every 5 s. Each successful fix is stored as a
 * PositionVo and in lastLocation, passed to LocationUploader, and then sent to every registered
 * LocationCallback. Failed or null fixes go to retryLocation, which backs off and finally reports
 * onLocationFailed. Starting and every incoming fix both check the stored login flag and token,
 * and a fix that arrives while logged out stops the client.
 */
package com.pelvofen.netcar.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.service.LocationUploader;
import com.pelvofen.netcar.utility.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局定位管理器（高德SDK）
 */
public class GlobalLocationManager {
    private static final String TAG = "GlobalLocationManager";
    /**
     * Created lazily by the synchronized getInstance, so the constructor, and with it initClient,
     * runs at most once per process.
     */
    private static volatile GlobalLocationManager instance;

    public interface LocationCallback {
        void onLocationUpdated(com.amap.api.location.AMapLocation aMapLocation);
        void onLocationFailed();

        /**
         * Has an empty default so callbacks that only want fixes need not implement it; fired
         * after startLocationWithOptions has applied a new option set.
         */
        default void onStateChanged(boolean isNavigationMode, boolean isBackground) {}
    }

    private AMapLocationClient locationClient = null;
    /**
     * True between a startLocation issued on the client and the next stopLocation; it prevents a
     * second start and lets stopLocation do nothing when the client is idle.
     */
    private boolean started = false;
    private boolean isNavigationMode = false;
    private boolean isBackground = false;
    private PositionVo position = null;
    private com.amap.api.location.AMapLocation lastLocation = null;  // 高德的AMapLocation
    private final List<LocationCallback> listeners = new ArrayList<>();
    private final ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive failures; it resets to 0 on a successful fix, after the final retry, on
     * each option change and on stop.
     */
    private int retryCount = 0;

    private static final int MAX_RETRY = 3;
    private static final long RETRY_BASE_INTERVAL = 1000; // 基础重试间隔 1 秒

    /**
     * Both conditions must hold: the is_login flag must be true and the X-Access-Token string
     * non-empty; a missing token alone gives false.
     */
    private static boolean isLoggedIn() {
        String token = SpUtils.getString2("X-Access-Token");
        return SpUtils.getBoolean2("is_login", false) && !TextUtils.isEmpty(token);
    }

    public static synchronized GlobalLocationManager getInstance() {
        if (instance == null) {
            instance = new GlobalLocationManager();
        }
        return instance;
    }

    /**
     * The backoff is linear, delay = RETRY_BASE_INTERVAL * retryCount, so failures 1, 2 and 3 wait
     * 1 s, 2 s and 3 s. The fourth consecutive failure resets the count and notifies listeners
     * instead of scheduling again.
     */
    private void retryLocation() {
        retryCount++;
        if (retryCount <= MAX_RETRY) {
            LogUtil.warn(TAG, "定位失败，第" + retryCount + "次重试");
            // Only on the second navigation-mode failure is the client switched to battery-saving
            // at 1 s; this option set stays until startLocationWithOptions applies a new one.
            if (isNavigationMode && retryCount == 2) {
                LogUtil.warn(TAG, "导航模式精度降级，使用低精度定位");
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                option.setInterval(1000);
                option.setNeedAddress(true);
                option.setMockEnable(false);
                locationClient.setLocationOption(option);
            }
            retryHandler.postDelayed(() -> {
                // stopLocation cancels this retry, so a client that a caller stopped stays
                // stopped. A failed fix does not clear started, so while the client runs, the SDK
                // keeps polling at its own interval.
                if (locationClient != null && !started) {
                    locationClient.startLocation();
                    started = true;
                }
            }, RETRY_BASE_INTERVAL * retryCount);
        } else {
            LogUtil.error(TAG, "定位失败，已达到最大重试次数: " + MAX_RETRY);
            retryCount = 0;
            // Iterates a copy, so a callback may remove itself during the loop without a
            // ConcurrentModificationException.
            for (LocationCallback l : new ArrayList<>(listeners)) l.onLocationFailed();
        }
    }

    // 高德定位监听器
    private class AMapLocationReceiver implements AMapLocationListener {
        @Override
        public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
            // A null result counts as a failure and goes through the same retry path as a nonzero
            // error code.
            if (aMapLocation == null) {
                retryLocation();
                return;
            }
            // Login is checked before the error code, so even a successful fix taken after logout
            // stops the client and is not uploaded.
            if (!isLoggedIn()) {
                LogUtil.warn(TAG, "未登录，停止定位");
                stopLocation();
                return;
            }

            int errorCode = aMapLocation.getErrorCode();
            LogUtil.debug(TAG, "定位类型: " + aMapLocation.getLocationType() +
                    ", 精度: " + aMapLocation.getAccuracy() + "米" +
                    ", 错误码: " + errorCode);

            if (errorCode == com.amap.api.location.AMapLocation.LOCATION_SUCCESS) {
                retryCount = 0;
                lastLocation = aMapLocation;
                // A new PositionVo is built for each fix, so an object a caller got earlier from
                // getPosition is not changed.
                position = new PositionVo();
                // 直接使用高德返回的 GCJ-02 坐标
                position.setLatitude(aMapLocation.getLatitude());
                position.setLongitude(aMapLocation.getLongitude());
                position.setDetail(aMapLocation.getAddress());

                LogUtil.debug(TAG, "定位成功: " + position.getDetail() +
                        ", GCJ02坐标: " + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());

                // The upload is queued before listeners run, so a listener that throws does not
                // prevent the upload.
                LocationUploader.uploadAsync(aMapLocation);

                for (LocationCallback l : new ArrayList<>(listeners)) l.onLocationUpdated(aMapLocation);
            } else {
                LogUtil.error(TAG, "定位失败，错误码: " + errorCode + ", 描述: " + aMapLocation.getErrorInfo());
                retryLocation();
            }
        }
    }

    /**
     * Only configures the client; polling does not begin until startLocationWithOptions is called.
     */
    private GlobalLocationManager() {
        initClient();
    }

    /**
     * If constructing the client throws, the exception is only logged and locationClient stays
     * null.
     */
    private void initClient() {
        try {
            locationClient = new AMapLocationClient(MyApplication.getApplication());
            locationClient.setLocationListener(new AMapLocationReceiver());

            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(5000);
            option.setNeedAddress(true);
            option.setGpsFirst(true);
            option.setMockEnable(false);
            option.setHttpTimeOut(20000);
            option.setLocationCacheEnable(false);
            locationClient.setLocationOption(option);

            LogUtil.info(TAG, "全局定位管理器初始化完成（高德SDK）");
        } catch (Exception e) {
            LogUtil.error(TAG, "初始化定位客户端失败: " + e.getMessage());
        }
    }

    private void notifyStateChanged(boolean nav, boolean bg) {
        for (LocationCallback l : listeners) l.onStateChanged(nav, bg);
    }

    public void addLocationListener(LocationCallback l) {
        // Duplicates are detected with equals, so adding the same callback twice still notifies it
        // once per fix.
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeLocationListener(LocationCallback l) {
        listeners.remove(l);
    }

    /**
     * Returns the city from the last successful fix, or a fixed placeholder when there is no fix
     * yet or the city is null or empty.
     */
    public String getCity() {
        if (lastLocation != null) {
            String city = lastLocation.getCity();
            if (city != null && !city.isEmpty()) return city;
        }
        return "未知市";
    }

    /**
     * Null until the first successful fix; after stopLocation it keeps the last value.
     */
    public PositionVo getPosition() {
        return position;
    }

    public void registerHandler(String tag, Handler handler) {
        handlers.put(tag, handler);
    }

    public void removeHandler(String tag) {
        handlers.remove(tag);
    }

    public void startLocation() {
        startLocation(false);
    }

    public void startLocation(boolean isNavigationMode) {
        startLocationWithOptions(isNavigationMode, false);
    }

    /**
     * Navigation takes precedence over background: (true, true) gives the 1 s navigation profile.
     * A call with the same flags while running returns early. Otherwise a fresh option set
     * replaces the current one on the running client without restarting it.
     */
    public void startLocationWithOptions(boolean isNavigationMode, boolean isBackground) {
        if (!isLoggedIn()) {
            LogUtil.warn(TAG, "未登录，跳过定位启动");
            return;
        }

        if (started && this.isNavigationMode == isNavigationMode && this.isBackground == isBackground) {
            return;
        }
        this.isNavigationMode = isNavigationMode;
        this.isBackground = isBackground;
        retryCount = 0;

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (isNavigationMode) {
            option.setInterval(1000);
            option.setGpsFirst(true);
            LogUtil.info(TAG, "启动导航模式定位，间隔1秒");
        } else if (isBackground) {
            option.setInterval(10000);
            option.setGpsFirst(true);
            LogUtil.info(TAG, "启动后台模式定位，间隔10秒");
        } else {
            option.setInterval(5000);
            option.setGpsFirst(false);
        }
        option.setNeedAddress(true);
        option.setMockEnable(false);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);

        // Starts the client only when it is idle; switching modes while running just swaps the
        // options.
        if (!started) {
            locationClient.startLocation();
            started = true;
            LogUtil.info(TAG, "全局定位开始（高德）");
        }
        notifyStateChanged(isNavigationMode, isBackground);
    }

    /**
     * Static entry point for the 10 s background profile; it creates the singleton if needed, and
     * login is checked here and again inside the call.
     */
    public static void startUpload() {
        if (!isLoggedIn()) {
            LogUtil.warn(TAG, "未登录，不启动定位上传");
            return;
        }

        getInstance().startLocationWithOptions(false, true);
    }

    /**
     * Does not create the singleton, so calling it before any getInstance does nothing.
     */
    public static void stopGlobalLocation() {
        if (instance != null) instance.stopLocation();
    }

    public void stopLocation() {
        // Pending retries are cleared even when the client is not running, so a retry that is
        // already queued cannot restart it later.
        retryHandler.removeCallbacksAndMessages(null);
        if (locationClient != null && started) {
            locationClient.stopLocation();
            started = false;
            retryCount = 0;
            LogUtil.info(TAG, "全局定位已停止");
        }
    }
}
