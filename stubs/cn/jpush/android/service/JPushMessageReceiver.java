// Stand-in for JPush's JPushMessageReceiver (cn.jiguang.sdk:jpush), not served: turns push broadcasts into the callbacks the app overrides.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Intent convention. Every push event is a broadcast with action {@link #ACTION_RECEIVE_MESSAGE}
 * (the app's receiver declares it in an intent-filter) and the extra {@link #EXTRA_TYPE}:
 * <ul>
 * <li>"notification_arrived": extras "notification_id" (int), "title", "content", "extras" (JSON
 * object string). Shows the notification in the status bar (tag "jpush"), then
 * onNotifyMessageArrived. Dropped while push is stopped.</li>
 * <li>"notification_opened" / "notification_dismissed": same extras; sent by the shown
 * notification when it is tapped / swiped away; onNotifyMessageOpened / onNotifyMessageDismiss.</li>
 * <li>"message": extras "message", "extra"; onMessage. Dropped while push is stopped.</li>
 * <li>"alias_result" / "tag_result": extras "sequence" (int), "alias" or "tags" (String array
 * list), "error_code" (int); sent by JPushInterface.setAlias / setTags; onAliasOperatorResult /
 * onTagOperatorResult.</li>
 * <li>"notification_settings": extras "is_on" (boolean), "source" (int); sent by
 * JPushInterface.setNotificationCallBackEnable(ctx, true); onNotificationSettingsCheck.</li>
 * </ul>
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        boolean stopped = JPushInterface.isPushStopped(context);
        if ("notification_arrived".equals(type) && !stopped) {
            NotificationMessage message = notificationMessage(intent);
            showNotification(context, intent, message);
            onNotifyMessageArrived(context, message);
        } else if ("notification_opened".equals(type)) {
            onNotifyMessageOpened(context, notificationMessage(intent));
        } else if ("notification_dismissed".equals(type)) {
            onNotifyMessageDismiss(context, notificationMessage(intent));
        } else if ("message".equals(type) && !stopped) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("message");
            message.extra = intent.getStringExtra("extra");
            onMessage(context, message);
        } else if ("alias_result".equals(type)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getStringExtra("alias"), null, intent.getIntExtra("error_code", 0)));
        } else if ("tag_result".equals(type)) {
            List<String> tags = intent.getStringArrayListExtra("tags");
            onTagOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0), null,
                    tags == null ? null : new HashSet<>(tags), intent.getIntExtra("error_code", 0)));
        } else if ("notification_settings".equals(type)) {
            onNotificationSettingsCheck(context, intent.getBooleanExtra("is_on", false), intent.getIntExtra("source", 0));
        }
    }

    private static NotificationMessage notificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = intent.getIntExtra("notification_id", 0);
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extras");
        return message;
    }

    private static void showNotification(Context context, Intent intent, NotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "Push", NotificationManager.IMPORTANCE_HIGH));
        Intent opened = new Intent(intent).putExtra(EXTRA_TYPE, "notification_opened");
        Intent dismissed = new Intent(intent).putExtra(EXTRA_TYPE, "notification_dismissed");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Notification notification = new Notification.Builder(context, "jpush")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 2 * message.notificationId, opened, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 2 * message.notificationId + 1, dismissed, flags))
                .build();
        manager.notify("jpush", message.notificationId, notification);
    }

    /**
     * No broadcast type reaches this, onRegister, onConnected, onCommandResult,
     * onMobileNumberOperatorResult or onCheckTagOperatorResult in this stub, so overrides of them
     * never run; in the SDK they fire on notification action buttons, registration, connection
     * changes, command results and phone-number or tag-check replies.
     */
    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
