// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush), not served: push on/off state, notification clearing, and alias/tag results sent back as broadcasts.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

/** Broadcasts follow the convention described in JPushMessageReceiver. */
public class JPushInterface {
    private static final String PREFS = "jpush_state";

    /** No log output exists to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** No connection to open: pushes arrive as broadcasts to the app's receiver. */
    public static void init(Context context) {
    }

    /** Removes the notifications JPushMessageReceiver has shown. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            if ("jpush".equals(sbn.getTag())) {
                manager.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }

    public static void stopPush(Context context) {
        // Only records a flag that isPushStopped reads, whereas JPush's stopPush also halts push
        // reception.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Sends its result broadcast at once with no server request, whereas JPush reports alias
        // results later through JPushMessageReceiver.
        context.sendBroadcast(result(context, "alias_result", sequence).putExtra("alias", alias));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        context.sendBroadcast(result(context, "tag_result", sequence).putStringArrayListExtra("tags", new ArrayList<>(tags)));
    }

    /** When enabled, reports at once whether the app's notifications are switched on. */
    public static void setNotificationCallBackEnable(Context context, boolean enable) {
        if (enable) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setPackage(context.getPackageName())
                    .putExtra(JPushMessageReceiver.EXTRA_TYPE, "notification_settings")
                    .putExtra("is_on", manager.areNotificationsEnabled())
                    .putExtra("source", 0));
        }
    }

    /**
     * error_code is always 0 here, so alias and tag calls never report a failure the way JPush
     * can.
     */
    private static Intent result(Context context, String type, int sequence) {
        return new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TYPE, type)
                .putExtra("sequence", sequence)
                .putExtra("error_code", 0);
    }
}
