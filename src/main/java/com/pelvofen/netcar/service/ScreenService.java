/*
 * Started service that keeps the CPU running with a partial wake lock and listens for location
 * fixes. onCreate picks the best enabled provider for fine, low-power fixes and registers the
 * listener every 5 seconds, but only if location permission is already granted. Otherwise it asks
 * the current activity for it. Each fix records latitude and longitude and looks up one address
 * with Geocoder. onDestroy removes the listener and releases the lock taken in onStartCommand.
 */
package com.pelvofen.netcar.service;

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

import com.pelvofen.netcar.base_tools.ZMBase_Activity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class ScreenService extends Service {
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private LocationManager locationManager;
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {    //服务创建时调用
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        //设置定位精准度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);//不显示海拔
        criteria.setBearingRequired(false);//不显示方向
        criteria.setCostAllowed(true);//允许附加费用
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置耗电量
        // Passing true limits the choice to enabled providers, so this is null when none fits. In
        // that case no listener is registered.
        String mProvider = locationManager.getBestProvider(criteria, true);

        // The permission check and request go through ZMBase_Activity.getCurrentActivity() rather
        // than the service itself. When permission is missing, it is requested with code 100 and
        // this onCreate registers no updates, even if the user grants it later.
        if (ContextCompat.checkSelfPermission(ZMBase_Activity.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //未获得授权
            ActivityCompat.requestPermissions(ZMBase_Activity.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else if (mProvider != null) {
            //设置监听器，自动更新的最小时间间隔为5秒，最小位移变化为0米
            locationManager.requestLocationUpdates(mProvider, 5 * 1000, 0, locationListener);
        }

    }

    private Double latitude;//记录经纬度
    private Double longitude;

    private final LocationListener locationListener = new LocationListener() {
        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            Log.i("locationListener", "onLocationChanged");
            //获取定位到的经纬度
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            //使用经纬度，查询地址详细信息
            Geocoder geocoder = new Geocoder(ZMBase_Activity.getCurrentActivity(), Locale.getDefault());
            try {
                // Asks for at most one address. The three address lines of the first result are
                // joined into one string, and an IOException from the lookup is only printed.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    String addressStr = address.getAddressLine(0) + address.getAddressLine(1) + address.getAddressLine(2);
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onProviderDisabled(String s) {
            //Provider停止时触发此函数
            Log.i("locationListener", "onProviderDisabled");
        }
        @Override
        public void onProviderEnabled(String s) {
            Log.i("locationListener", "onProviderEnabled");
            //Provider被开启时触发此函数  ， 此处的s就是开启的Provider
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            //Provider状态改变时触发此函数  ， 比如可用      ， 而不可用  ， 或临时不可用变为 可用
            Log.i("locationListener", "onStatusChanged");
        }
    };

    @Override
    public void onDestroy() {           //服务销毁时调用
        //移除定位监听
        Optional.ofNullable(locationManager).ifPresent(locationManager -> locationManager.removeUpdates(locationListener));
        // 释放wakeLock
        wakeLock.release();
        super.onDestroy();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {              //服务启动时调用
        // 获取wakeLock并加锁
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The null check means repeated start commands reuse the single lock instead of acquiring
        // another. A partial wake lock keeps the CPU running while the screen is off.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
            wakeLock.acquire();
        }
        // Returns whatever restart mode the base Service class gives.
        return super.onStartCommand(intent, flags, startId);
    }

}
