/*
 * Coordinates a one-time setup of the Baidu navigation engine. init2 records the Activity and then
 * does one of three things: it reports a success that already happened, queues the caller behind a
 * setup in progress, or runs initNavi. initNavi makes sure a directory exists on external storage,
 * requests the three permissions if any is missing, and then calls initSdk. SDK results come back
 * through InitializationListener into notifyCallbacks, which runs every queued NaviInitCallback
 * once and then empties the queue. The host Activity must forward its permission results to
 * onPermissionResult with request code 1.
 */
package com.selvito.air_pick_up_driver.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.selvito.air_pick_up_driver.base_tools.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import utility.MyApplication;

public class NaviManager {

    /**
     * Only written inside the synchronized getInstance.
     */
    private static NaviManager instance;
    /**
     * Checked one by one in hasPermissions and requested together with request code 1.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Replaced on every init2 call; hasPermissions and requestPermissions dereference it, so init2
     * must run before either.
     */
    private Activity activity;
    /**
     * Set by ensureNaviDirectory; null when external storage is not mounted, and passed to the SDK
     * as its storage directory.
     */
    private String storagePath; // 百度地图SDK存储路径

    // AtomicBoolean，线程安全
    private AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Becomes true only in initSuccess; onInitFailed clears it together with initializing.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Guarded by synchronizing on the list itself in addCallback and notifyCallbacks, and emptied
     * after each notification, so every callback runs at most once.
     */
    private List<NaviInitCallback> callbacks = new ArrayList<>();

    // 初始化状态回调接口
    public interface NaviInitCallback {
        void onResult(boolean success, String msg);
    }

    /**
     * Resolves storagePath early; initNavi runs ensureNaviDirectory again before each setup
     * attempt.
     */
    private NaviManager() {
        // 确保导航目录存在
        ensureNaviDirectory();
    }

    public static synchronized NaviManager getInstance() {
        if (instance == null) instance = new NaviManager();
        return instance;
    }

    // 检查并确保导航目录存在
    private boolean ensureNaviDirectory() {
        storagePath = getExternalStoragePath();
        // A null path makes initNavi fail the whole setup with its directory error.
        if (storagePath == null) {
            return false;
        }

        // 创建百度地图SDK需要的目录结构
        File naviDir = new File(storagePath, "com.selvito.air_pick_up_driver");
        // The directory is created under the storage root and named after the app package, the
        // same string passed to the SDK in initSdk.
        if (!naviDir.exists()) {
            try {
                naviDir.mkdirs();
                Logger.info("NaviManager", "创建导航目录成功: " + naviDir.getAbsolutePath());
            } catch (Exception e) {
                Logger.error("NaviManager", "创建导航目录失败: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    private class InitializationListener implements IBaiduNaviManager.INaviInitListener {
        @Override
        public void initSuccess() {
            Logger.info("NaviManager", "导航引擎初始化成功");
            // Flags are updated before notifying, so callbacks and any init2 call they trigger see
            // the engine as ready.
            initializing.set(false);
            initialized.set(true);
            notifyCallbacks(true, null);
        }

        @Override
        public void initStart() {
            Logger.info("NaviManager", "导航引擎初始化开始...");
        }

        @Override
        public void initFailed(int code) {
            String errorMsg = "导航引擎初始化失败 - 错误码: " + code;
            Logger.error("NaviManager", errorMsg);
            // Routed through onInitFailed so an SDK failure clears both flags and flushes the
            // queue the same way as a permission or directory failure.
            onInitFailed(errorMsg);
        }
    }

    private void onInitFailed(String msg) {
        initializing.set(false);
        initialized.set(false);
        notifyCallbacks(false, msg);
    }

    private void notifyCallbacks(boolean success, String msg) {
        synchronized (callbacks) {
            // Runs callbacks in the order they were added, all while holding the list's lock.
            for (NaviInitCallback cb : callbacks) {
                cb.onResult(success, msg);
            }
            callbacks.clear();
        }
    }

    private void initSdk() {
        // Set before the SDK call so an init2 arriving meanwhile queues its listener instead of
        // starting a second setup.
        initializing.set(true);
        Logger.info("NaviManager", "开始初始化百度导航引擎...");

        BaiduNaviManagerFactory.getBaiduNaviManager().init(
                MyApplication.getApplication(),
                storagePath, // SD卡上的存储目录
                "com.selvito.air_pick_up_driver",
                new InitializationListener()
        );
    }

    private void requestPermissions() {
        // 添加回调：收到成功通知且尚未初始化完成时继续初始化
        addCallback(new NaviInitCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success && !initialized.get()) {
                    initSdk();
                }
            }
        });

        // Reached only on API 23 or higher, since hasPermissions returns true below that; the
        // answer arrives through onPermissionResult.
        activity.requestPermissions(requiredPermissions, 1);
    }

    private boolean hasPermissions() {
        // Below API 23 permissions are granted at install time, so no check is needed.
        if (Build.VERSION.SDK_INT < 23) return true;
        PackageManager pm = activity.getPackageManager();
        for (String perm : requiredPermissions) {
            if (pm.checkPermission(perm, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    private void addCallback(NaviInitCallback cb) {
        synchronized (callbacks) {
            callbacks.add(cb);
        }
    }

    private String getExternalStoragePath() {
        // Any storage state other than mounted yields null, which stops setup in
        // ensureNaviDirectory.
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString()
                : null;
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, leaving any queued callbacks waiting.
        if (requestCode == 1) {
            boolean permissionsGranted = true;
            // Every entry must be granted; an empty grantResults array leaves permissionsGranted
            // true and goes on to initSdk.
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    break;
                }
            }

            if (permissionsGranted) {
                Logger.info("NaviManager", "权限申请成功，继续初始化");
                initSdk();
            } else {
                Logger.error("NaviManager", "权限申请失败");
                onInitFailed("缺少必要权限");
            }
        }
    }

    // ====================== 主动初始化入口 =======================
    public void init2(final Activity activity, final IBaiduNaviManager.INaviInitListener listener) {
        // Stored even on the already-initialized path, so the latest Activity is always the one
        // used for permission checks.
        this.activity = activity;

        // 如果已经初始化成功，直接回调
        if (initialized.get()) {
            Logger.info("NaviManager", "导航引擎已经初始化，直接回调成功");
            if (listener != null) {
                listener.initSuccess();
            }
            // Also flushes anything still queued from earlier callers.
            notifyCallbacks(true, null);
            return;
        }

        // 如果正在初始化，添加到回调列表
        if (initializing.get()) {
            Logger.info("NaviManager", "导航引擎正在初始化，加入回调列表");
            addCallback(new NaviInitCallback() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (listener != null) {
                        if (success) listener.initSuccess();
                        else Logger.error("NaviManager", "导航初始化失败: " + msg);
                    }
                }
            });
            return;
        }

        // 开始初始化流程
        if (listener != null) {
            addCallback(new NaviInitCallback() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) listener.initSuccess();
                    else Logger.error("NaviManager", "导航初始化失败: " + msg);
                }
            });
        }
        initNavi();
    }

    private void initNavi() {
        // 先确保目录存在
        if (!ensureNaviDirectory()) {
            Logger.error("NaviManager", "初始化目录失败");
            onInitFailed("初始化目录失败");
            return;
        }

        // 检查权限
        if (!hasPermissions()) {
            Logger.warn("NaviManager", "权限不足，请求权限");
            requestPermissions();
            return;
        }

        // 权限已具备，开始初始化
        initSdk();
    }
}
