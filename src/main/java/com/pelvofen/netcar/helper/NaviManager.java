/*
 * Initialises the navigation engine once per process, after making sure a storage directory exists
 * and that storage and fine-location permissions are granted. Results reach callers in two ways:
 * the NaviInitCallback given to performInit is called directly, and the NaviCallback wrappers
 * queued in pendingCallbacks are all answered together and then cleared by notifyCallbacks.
 * Progress is tracked by two AtomicBooleans, initializing and initialized. The engine reports its
 * outcome asynchronously through onInitNaviSuccess and onInitNaviFailure. The Activity passed to
 * init is kept for permission checks and requests, and it must forward its permission result to
 * onRequestPermissionsResult.
 */
package com.pelvofen.netcar.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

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
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.utility.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 高德导航引擎管理器
 * 处理初始化、权限申请和回调管理
 */
public class NaviManager {
    // 权限常量
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 单例实例
    private static NaviManager instance;

    // 导航引擎实例
    private AMapNavi navi;

    // 初始化状态
    private AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Set true only in onInitNaviSuccess; cleared by every failure path and by destroy, which
     * makes the next init start over.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private String storagePath;
    /**
     * Replaced on every init call; hasPermissions and requestPermissions use whichever Activity
     * was passed last.
     */
    private Activity activity;
    /**
     * Guarded by synchronizing on the list itself; entries live until the next notifyCallbacks.
     */
    private List<NaviCallback> pendingCallbacks = new ArrayList<>();

    // 回调接口
    public interface NaviCallback {
        /**
         * In the shown calls, errorMsg is null when success is true.
         */
        void onResult(boolean success, String errorMsg);
    }

    /**
     * Every failure path that calls onFailed passes -1.
     */
    public interface NaviInitCallback {
        void onSuccess();
        void onFailed(int errCode);
    }

    /**
     * Resolves storagePath and creates the directory on the first getInstance; init checks it
     * again in startInit.
     */
    private NaviManager() {
        ensureNaviDir();
    }

    public static synchronized NaviManager getInstance() {
        if (instance == null) {
            instance = new NaviManager();
        }
        return instance;
    }

    /**
     * Returns null unless external storage is mounted, which makes ensureNaviDir return false.
     */
    private String getExternalStoragePath() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Creates a folder named after the package under the external storage root. If mkdirs returns
     * without throwing, the method returns true; only a thrown exception gives false.
     */
    private boolean ensureNaviDir() {
        storagePath = getExternalStoragePath();
        if (storagePath == null) {
            return false;
        }
        File dir = new File(storagePath, "com.pelvofen.netcar");
        if (!dir.exists()) {
            try {
                dir.mkdirs();
                LogUtil.info("NaviManager", "创建导航目录成功: " + dir.getAbsolutePath());
            } catch (Exception e) {
                LogUtil.error("NaviManager", "创建导航目录失败: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    private boolean hasPermissions() {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PackageManager pm = activity.getPackageManager();
        for (String permission : requiredPermissions) {
            // All three permissions must be granted; the first one that is missing returns false.
            if (pm.checkPermission(permission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues a callback that runs performInit(null) when a later success is broadcast and the
     * engine is still not initialised. It then asks the Activity for all three permissions with
     * request code 1.
     */
    private void requestPermissions() {
        addCallback(new NaviCallback() {
            @Override
            public void onResult(boolean success, String errorMsg) {
                if (success && !initialized.get()) {
                    performInit(null);
                }
            }
        });
        activity.requestPermissions(requiredPermissions, 1);
    }

    /**
     * The activity must forward its result here. One denied permission fails the whole init for
     * all pending callbacks. On grant, performInit(null) runs; the NaviInitCallback given to
     * init hears the result through the queued callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. An empty grantResults array skips the loop
        // and goes on to performInit.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.error("NaviManager", "权限申请失败");
                    onInitFailed("缺少必要权限");
                    return;
                }
            }
            LogUtil.info("NaviManager", "权限申请成功，继续初始化");
            performInit(null);
        }
    }

    private void addCallback(NaviCallback callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Each queued callback runs while the lock is held, and then the whole queue is cleared, so
     * each wrapper hears at most one result.
     */
    private void notifyCallbacks(boolean success, String errorMsg) {
        synchronized (pendingCallbacks) {
            for (NaviCallback callback : pendingCallbacks) {
                callback.onResult(success, errorMsg);
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Clears both flags and fails all queued callbacks with the given message; the caller's
     * NaviInitCallback is told only if a wrapper for it was queued.
     */
    private void onInitFailed(String errorMsg) {
        initializing.set(false);
        initialized.set(false);
        notifyCallbacks(false, errorMsg);
    }

    /**
     * Marks initialization as running, gets the engine singleton and attaches a listener; the
     * outcome arrives later in onInitNaviSuccess or onInitNaviFailure, not when this method
     * returns.
     */
    private void performInit(final NaviInitCallback callback) {
        initializing.set(true);
        LogUtil.info("NaviManager", "开始初始化高德导航引擎...");
        try {
            // 高德地图使用AMapNavi
            navi = AMapNavi.getInstance(MyApplication.getApplication());
            navi.addAMapNaviListener(new AMapNaviListener() {
                @Override
                public void onInitNaviSuccess() {
                    LogUtil.info("NaviManager", "高德导航引擎初始化成功");
                    initializing.set(false);
                    initialized.set(true);

                    // The direct callback is notified before the queued wrappers.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    notifyCallbacks(true, null);
                }

                @Override
                public void onInitNaviFailure() {
                    LogUtil.error("NaviManager", "高德导航引擎初始化失败");
                    initializing.set(false);
                    initialized.set(false);

                    if (callback != null) {
                        callback.onFailed(-1);
                    }
                    notifyCallbacks(false, "初始化失败");
                }

                // Only the two init callbacks above have bodies; every other listener method is
                // empty.
                @Override
                public void onLocationChange(AMapNaviLocation location) {}

                @Override
                public void onStartNavi(int type) {}

                @Override
                public void onTrafficStatusUpdate() {}

                @Override
                public void onEndEmulatorNavi() {}

                @Override
                public void onCalculateRouteSuccess(int[] ints) {}

                @Override
                public void onCalculateRouteFailure(int errorInfo) { }

                @Override
                public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {}

                @Override
                public void onCalculateRouteFailure(AMapCalcRouteResult calcRouteResult) {}

                @Override
                public void onReCalculateRouteForYaw() {}

                @Override
                public void onReCalculateRouteForTrafficJam() {}

                @Override
                public void onArrivedWayPoint(int wayID) {}

                @Override
                public void onGpsOpenStatus(boolean enabled) {}

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {}

                @Override
                public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {}

                @Override
                public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {}

                @Override
                public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {}

                @Override
                public void showCross(AMapNaviCross aMapNaviCross) {}

                @Override
                public void hideCross() {}

                @Override
                public void showModeCross(AMapModelCross aMapModelCross) {}

                @Override
                public void hideModeCross() {}

                @Override
                public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {}

                @Override
                public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {}

                @Override
                public void hideLaneInfo() {}

                @Override
                public void notifyParallelRoad(int i) {}

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {}

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {}

                @Override
                public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {}

                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {}

                @Override
                public void onPlayRing(int i) {}

                @Override
                public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {}

                @Override
                public void onGpsSignalWeak(boolean b) {}

                @Override
                public void onArriveDestination() {}

                @Override
                public void onGetNavigationText(int i, String s) {}

                @Override
                public void onGetNavigationText(String s) {}
            });

            LogUtil.info("NaviManager", "高德导航引擎初始化请求已发出");

        } catch (Exception e) {
            LogUtil.error("NaviManager", "高德导航引擎初始化异常: " + e.getMessage());
            // Clears both flags and fails the queued callbacks with the exception message.
            initializing.set(false);
            initialized.set(false);
            notifyCallbacks(false, "初始化异常: " + e.getMessage());
        }
    }

    /**
     * Checks in order: directory, then permissions, then the engine. When permissions are missing,
     * the caller's callback is wrapped and queued before the request goes out, so it is answered
     * by whatever result is broadcast later.
     */
    private void startInit(NaviInitCallback callback) {
        if (!ensureNaviDir()) {
            LogUtil.error("NaviManager", "初始化目录失败");
            onInitFailed("初始化目录失败");
            return;
        }

        if (!hasPermissions()) {
            LogUtil.warn("NaviManager", "权限不足，请求权限");
            if (callback != null) {
                addCallback(new NaviCallback() {
                    @Override
                    public void onResult(boolean success, String errorMsg) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(-1);
                        }
                    }
                });
            }
            requestPermissions();
            return;
        }

        performInit(callback);
    }

    /**
     * Handles three cases. If already initialised, it calls back with success right away and also
     * flushes anything queued. If initialization is running, it queues a wrapper. Otherwise it
     * begins a new initialization through startInit.
     */
    public void init(Activity activity, final NaviInitCallback callback) {
        this.activity = activity;

        if (initialized.get()) {
            LogUtil.info("NaviManager", "导航引擎已经初始化，直接回调成功");
            if (callback != null) callback.onSuccess();
            notifyCallbacks(true, null);
            return;
        }

        if (initializing.get()) {
            LogUtil.info("NaviManager", "导航引擎正在初始化，加入回调列表");
            // This wrapper calls onSuccess on success; on failure it only logs the message.
            addCallback(new NaviCallback() {
                @Override
                public void onResult(boolean success, String errorMsg) {
                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            LogUtil.error("NaviManager", "导航初始化失败: " + errorMsg);
                        }
                    }
                }
            });
            return;
        }

        startInit(callback);
    }

    public AMapNavi getNavi() {
        return navi;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * After destroy, getNavi returns null and init runs the full sequence again.
     */
    public void destroy() {
        if (navi != null) {
            navi.stopNavi();
            AMapNavi.destroy();
            navi = null;
        }
        initialized.set(false);
        initializing.set(false);
    }
}
