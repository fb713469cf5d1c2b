/*
 * Runs as a foreground service that keeps the CPU awake while the driver works, and offers static
 * switches for location reporting and the order socket. onCreate registers the "my_services"
 * channel first and then posts the foreground notification, which reopens MainActivity when
 * tapped. onStartCommand takes a timed partial wake lock. onDestroy stops location reporting and
 * the order socket and releases the wake lock. The static start and stop methods only delegate to
 * LocationManager2 and WebSocketManager, so they work without an instance of the service.
 */
package com.selvito.air_pick_up_driver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.activity.MainActivity;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.service.WebSocketManager;

public class LocationService extends Service {

    /**
     * Created by the first onStartCommand and reused after that; onDestroy releases it only if it
     * is still held, since its timeout may already have released it.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // Fallback that is kept if building the real notification throws, so startForeground still
        // receives a non-null notification.
        Notification notification = new Notification();

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_services");
            // 点击通知将回到MainActivity
            Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent2, PendingIntent.FLAG_IMMUTABLE);

            notification = builder.setSmallIcon(R.drawable.qiangdan)
                    .setTicker("接送机")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("正在接送")
                    .setContentIntent(pendingIntent)
                    .build();
        } catch (Throwable e) {
            Logger.error("onStartCommand", e);
        }

        // The layout resource id serves here only as the notification id, which startForeground
        // requires to be non-zero.
        startForeground(R.layout.activity_main, notification);
    }

    @Override
    public void onDestroy() {
        // Shuts down location reporting and the order socket together with the service.
        stopLocationReport();
        stopOrderListener();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        stopForeground(R.layout.activity_main);
        super.onDestroy();
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        // Acquires only when the lock is not held, so repeated start commands do not stack
        // acquisitions. After 10 × 60 × 1000 = 600000 ms the lock lapses by itself, and the next
        // start command takes it again.
        if (!wakeLock.isHeld())
            // 设置10分钟超时
            wakeLock.acquire(10 * 60 * 1000L);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知渠道（适配API 26+）
     */
    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions nothing is created here and the
        // builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 注意：这里渠道ID必须与NotificationCompat.Builder中的一致
            NotificationChannel channel = new NotificationChannel(
                    "my_services",
                    "定位服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("应用定位服务正在运行");
            channel.setShowBadge(false);
            // A null sound keeps this low-importance channel silent.
            channel.setSound(null, null);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public static void startLocationReport() {
        LocationManager2.startLocationIfLoggedIn();
    }

    public static void startOrderListener() {
        WebSocketManager.connect();
    }

    public static void stopLocationReport() {
        LocationManager2.stopLocationStatic();
    }

    public static void stopOrderListener() {
        WebSocketManager.disconnect();
    }
}
