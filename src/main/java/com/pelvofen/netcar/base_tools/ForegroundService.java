/*
 * A service that moves to the foreground as soon as it is created, posting an ongoing
 * low-importance notification that opens MainActivity when tapped. onCreate creates the channel
 * (API 26+) before building the notification that names it, then calls startForeground. onDestroy
 * removes the notification. The service does no work in onStartCommand and cannot be bound.
 */
package com.pelvofen.netcar.base_tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.activity.MainActivity;

/**
 * 行程页面存活期间的前台服务：显示"正在接送"常驻通知，保持进程在后台不被回收
 */
public class ForegroundService extends Service {

    /**
     * The channel and the builder must use the same id, or on API 26+ the notification has no
     * channel.
     */
    private static final String CHANNEL_ID = "order_foreground";
    /**
     * A fixed id, so each new creation replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26; older versions ignore the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "行程服务", NotificationManager.IMPORTANCE_LOW);
            // A null sound keeps the channel silent. Once a channel with this id exists, creating
            // it again does not change its sound or importance.
            channel.setSound(null, null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class); //点击通知回到主界面
        // NEW_TASK is required when starting an activity from a non-activity context such as a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_IMMUTABLE is mandatory for PendingIntents when targeting API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("正在接送")
                .setContentText("行程进行中")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        // Calling this in onCreate means that, if the service was started with
        // startForegroundService, it goes foreground within the system's deadline.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The screen that started the service stops it in onDestroy, so it is not restarted after
     * the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start and stop the service, never bind to it.
        return null;
    }
}
