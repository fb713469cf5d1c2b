/*
 * Keeps the app in the foreground with an ongoing notification on the "my_services" channel, and
 * holds a partial wake lock while started. onCreate creates the channel, builds a low-importance
 * notification that opens MainActivity, and calls startForeground. Each onStartCommand acquires
 * the wake lock again if it is no longer held. onDestroy stops LocationHelper and
 * ServiceTaskManager, releases the lock and leaves the foreground. The static start helpers only
 * forward to those two classes, and neither onCreate nor onStartCommand calls them, so callers
 * must start that work themselves.
 */
package com.pelvofen.netcar;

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

import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.helper.LocationHelper;
import com.pelvofen.netcar.service.ServiceTaskManager;

public class LocationService extends Service {

    /**
     * Created on the first onStartCommand and reused after that; onDestroy releases it only while
     * it is still held.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before the notification is posted on API 26+, because the builder
        // below refers to its id "my_services".
        createNotificationChannel();
        // Fallback value: if building the real notification throws, this bare Notification still
        // reaches startForeground, so the service enters the foreground anyway.
        Notification notification = new Notification();
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_services");
            Intent intent = new Intent(getApplicationContext(), MainActivity.class); //点击通知跳转到的Actvity界面
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_IMMUTABLE is required for PendingIntents on API 31+. FLAG_ACTIVITY_NEW_TASK is
            // set above because the intent is started from outside an Activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setTicker("接送机")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("正在接送")
                    .setContentIntent(pendingIntent)
                    .build();
        } catch (Throwable e) {
            LogUtil.logError("onStartCommand", e);
        }
        // The layout resource id is used as the notification id; startForeground only needs a
        // nonzero int here.
        startForeground(R.layout.activity_main, notification);
    }

    @Override
    public void onDestroy() {
        // Calling the static stop helpers here means destroying the service also halts
        // LocationHelper and ServiceTaskManager, whoever started them.
        stopLocationHelper();
        stopServiceTasks();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        stopForeground(R.layout.activity_main);
        super.onDestroy();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取PowerManager实例
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // 创建一个PARTIAL_WAKE_LOCK的WakeLock实例
        if (wakeLock == null) {
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may switch off. The tag
            // string is what appears in wake-lock diagnostics.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        }
        // 请求持有唤醒锁
        if (!wakeLock.isHeld()) {
            // The timeout is 10 × 60 × 1000 = 600000 ms, or 10 minutes. After it runs out, the
            // system releases the lock, isHeld turns false, and the next onStartCommand acquires
            // it again.
            wakeLock.acquire(10 * 60 * 1000L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        // Notification channels only exist from API 26; on older versions the channel id passed to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW together with the null sound below keeps the ongoing notification
            // silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("my_services", "定位服务", importance);
            channel.setDescription("应用定位服务正在运行");
            channel.setShowBadge(false);
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * This service never calls this in its own lifecycle; the caller must start the helper
     * separately.
     */
    public static void startLocationHelper() {
        LocationHelper.start();
    }

    public static void stopLocationHelper() {
        LocationHelper.stop();
    }

    /**
     * As with startLocationHelper, the caller has to start these tasks; onDestroy only stops them.
     */
    public static void startServiceTasks() {
        ServiceTaskManager.start();
    }

    public static void stopServiceTasks() {
        ServiceTaskManager.stop();
    }
}
