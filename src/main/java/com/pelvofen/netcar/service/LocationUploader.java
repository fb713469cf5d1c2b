/*
 * Throttles driver GPS fixes and sends them to the server. uploadAsync queues each fix on one
 * background thread, and that thread runs upload. upload first checks the login flag, the stored
 * token and the enabled flag. Then, under the class lock, it asks shouldUpload whether to send and
 * records the fix as the last one before it enqueues the HTTP request. The last-upload time and
 * position are static, so every caller shares the same throttle.
 */
package com.pelvofen.netcar.service;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.utility.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationUploader {

    // 单例线程池（只允许同时一个上传任务）
    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    /**
     * Zero means nothing has been recorded yet, and shouldUpload treats that as a first upload.
     */
    private static volatile long lastUploadTime = 0;
    private static volatile AMapLocation lastLocation = null;

    /**
     * These hold the coordinates of the last fix that passed the throttle, and isSameLocation
     * compares against them.
     */
    private static volatile double lastLatitude = 0.0;
    private static volatile double lastLongitude = 0.0;

    /**
     * Toggled by setEnabled. It is checked before the throttle, so a rejected fix never updates
     * the last-upload state.
     */
    private static volatile boolean enabled = true;


    /**
     * 同步上传（内部使用，不要直接在UI线程调用）
     */
    private static String upload(AMapLocation location) {
        String token = SpUtils.getString2("X-Access-Token");
        if (!SpUtils.getBoolean2("is_login", false) || token == null || token.isEmpty() || !enabled) {
            LogUtil.warn("GPS_UPLOAD", "token不存在或已失效，跳过位置上传");
            return "token无效，跳过上传";
        }
        // The interval test and the state update share one lock, so two callers cannot both pass
        // the test for the same interval.
        synchronized (LocationUploader.class) {

            long now = System.currentTimeMillis();
            if (!shouldUpload(location, now)) {
                return "间隔不足或位置未变化，跳过上传";
            }
            // The state is recorded before the request is sent, so a request that later fails
            // still counts toward the interval.
            lastUploadTime = now;
            lastLocation = location;

            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();
        }
        final Map<String, Object> params = new HashMap<>(4);
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        params.put("angle", location.getBearing());
        params.put("speed", location.getSpeed());
        // enqueue returns at once and only success is logged, so the returned text means only that
        // a request was queued.
        api().uploadLocation(params).enqueue(new EntityHttpCallback<Boolean>(MyApplication.getApplication().getApplicationContext(), null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> response) {
                Log.i("uploadLocation", String.format("成功上传当前司机位置，GCJ02纬度:%s,经度:%s,方向:%s,速度:%s", location.getLatitude(), location.getLongitude(), location.getBearing(), location.getSpeed()));
            }
        });
        return "上传成功";
    }


    /**
     * 异步上传（推荐使用）
     */
    public static void uploadAsync(AMapLocation location) {
        executor.execute(() -> {
            try {
                upload(location);
            } catch (Exception e) {
                LogUtil.warn("GPS_UPLOAD", "上传位置失败");
            }
        });
    }

    private static ApiService api() {
        return ApiClient.getApiService();
    }

    private static boolean isSameLocation(double lat, double lng) {
        // 保留到小数点后6位
        double newLat = Math.floor(lat * 1_000_000) / 1_000_000;
        double newLng = Math.floor(lng * 1_000_000) / 1_000_000;
        double oldLat = Math.floor(lastLatitude * 1_000_000) / 1_000_000;
        double oldLng = Math.floor(lastLongitude * 1_000_000) / 1_000_000;
        return newLat == oldLat && newLng == oldLng;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Trace, with the last upload at 0 ms: a still fix at 5000 ms with speed 0 and the same
     * six-decimal position gives false; the same fix at 10000 ms gives true; a moving fix at 4000
     * ms gives true; any fix at 2000 ms gives false.
     */
    private static boolean shouldUpload(AMapLocation location, long now) {

        // 第一次直接上传
        if (lastUploadTime == 0 || lastLocation == null) {
            return true;
        }

        long timeDiff = now - lastUploadTime;

        // 小于 3 秒直接不传
        if (timeDiff < 3000) {
            return false;
        }

        float speed = location.getSpeed();

        // 真实静止条件
        boolean trulyStill = speed == 0.0f &&
                isSameLocation(location.getLatitude(), location.getLongitude());

        // 静止时 10 秒一传
        if (trulyStill && timeDiff < 10_000) {
            return false;
        }

        // 正常每 3 秒一传
        return true;
    }
}
