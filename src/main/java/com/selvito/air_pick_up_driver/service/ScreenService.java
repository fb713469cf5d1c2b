/*
 * Background service that asks for location updates every five seconds and holds a partial wake
 * lock so the CPU keeps running after the screen goes off. onCreate picks the best enabled
 * provider for fine, low-power fixes and registers locationListener when the permission is
 * granted, and separately asks the current ZMBase_Activity for the permission when it is missing.
 * onStartCommand creates and acquires the wake lock once, and onDestroy unregisters the listener
 * and releases the lock. Each fix updates latitude and longitude and is reverse-geocoded into an
 * address.
 */
package com.selvito.air_pick_up_driver.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

//后台运行
public class ScreenService extends Service {
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Last reported coordinates, written by locationListener on each fix.
     */
    private Double latitude; //纬度
    private Double longitude;//经度
    private LocationManager locationManager;

    public ScreenService() {
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        // 获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 从可用的位置提供器中，匹配以上标准的最佳提供器
        Criteria criteria = new Criteria();
        //设置查询条件
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //准确度高
        criteria.setCostAllowed(true);
        //支持付费
        criteria.setPowerRequirement(Criteria.POWER_LOW);


        // getBestProvider may return null, for example when no provider is enabled, and then no
        // updates are requested.
        String provider = locationManager.getBestProvider(criteria, true);
        // 获得当前的位置提供器


        if (provider != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A minimum time of 5000 ms and a distance of 0 make updates purely time-driven;
            // callbacks run on the looper of the thread calling onCreate, the main thread.
            locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
        }
        // 绑定监听，5秒更新一次


        if (ContextCompat.checkSelfPermission(ZMBase_Activity.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request goes through whatever activity ZMBase_Activity reports as current, with
            // request code 100, so its result is delivered to that activity rather than to this
            // service.
            ActivityCompat.requestPermissions(ZMBase_Activity.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the same listener instance that was registered stops the updates; the Optional
        // skips this when the manager is null.
        Optional.ofNullable(locationManager).ifPresent(locationManager1 -> {
            locationManager1.removeUpdates(locationListener);
        });
        wakeLock.release();
        super.onDestroy();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created and acquired only on the first start command; later starts reuse it,
        // so the single release in onDestroy balances the single acquire.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
//清屏后，使cpu一直保持运行
            wakeLock.acquire();
        }


        // The base implementation's return value decides how the system restarts this service
        // after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }


    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            Log.i("locationListener", "onLocationChanged");
            latitude = location.getLatitude(); //纬度
            longitude = location.getLongitude(); //经度
// 获得当前的地点名称
            Geocoder geocoder = new Geocoder(ZMBase_Activity.getCurrentActivity(), Locale.getDefault());
            try {
                // At most one address is requested; the lookup may throw IOException, which is
                // only printed.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    String locationName = address.getAddressLine(0) + address.getAddressLine(1) + address.getAddressLine(2);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("locationListener", "onProviderDisabled");
//Provider被disable时触发此函数，比如GPS被关闭
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("locationListener", "onProviderEnabled");
//Provider被enable时触发此函数，比如GPS被打开
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("locationListener", "onStatusChanged");
//Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        }
    };


}
