/*
 * Receives JPush callbacks and routes each kind to its handling. Alias, tag, check-tag and
 * mobile-number operation results go to the PushOperationHandler singleton before the base
 * receiver's own handling, while connection, registration, command and dismiss events are only
 * logged. Arriving notifications have their extras parsed by Gson into an OrderDetail2 and, unless
 * the vehicle field is PushMessageType.UNKNOWN, are handed on through c_2.c().j. Opened
 * notifications are parsed the same way, and clicks on notification action buttons are told apart
 * by their action extra string.
 */
package com.selvito.air_pick_up_driver.jpush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.order.OrderDetail2;

import org.greenrobot.eventbus.c_2;

/**
 * JPush 消息通道回调
 */
public class PushMessageService extends JPushMessageReceiver {

    /**
     * Log tag shared by every callback here, including the Logger.log call in
     * onNotifyMessageOpened.
     */
    private static final String TAG = "PushMessageReceiver";

    private void processCustomMessage(Context context, CustomMessage customMessage) {
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The handler is called first, then JPushMessageReceiver runs its own handling; the other
        // three operation-result callbacks keep the same order.
        PushOperationHandler.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.i(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.i(TAG, "[onConnected] " + b);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.i(TAG, "收到jPush消息： " + customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // An intent with no extras has nothing to tell the buttons apart by, so the method returns
        // before logging anything.
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        Log.i(TAG, "jPush 用户点击了通知栏按钮:" + nActionExtra);

        // 根据不同 Action 携带的 extra 字段区分按钮
        if (null == nActionExtra) {
            Log.w(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Buttons are matched by the exact extra string given when the notification was built; any
        // other value falls to the last branch, which only logs.
        if (nActionExtra.equals("my_extra1")) {
            Log.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.i(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * 收到消息推送
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // The topmost running activity is looked up only for the log line; a null or empty task
        // list leaves currentActivity null, which the log prints as "null".
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //获得当前进入的activity的信息
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        ComponentName cn = (runningTasks == null || runningTasks.isEmpty()) ? null : runningTasks.get(0).topActivity;
        //获得当前activity的类名
        String currentActivity = cn == null ? null : cn.getClassName();

        Log.i(TAG, currentActivity + ",jpush收到消息推送 " + notificationMessage);
        // Gson parses the extras JSON straight into OrderDetail2; for a null extras string
        // fromJson returns null, so the guard below skips that case, while malformed JSON throws
        // out of this callback.
        OrderDetail2 pushMessage = ApiClient.getGson().fromJson(notificationMessage.notificationExtras, OrderDetail2.class);
        if (notificationMessage.notificationExtras != null && pushMessage != null) {
            // A message whose vehicle is PushMessageType.UNKNOWN is logged as an error and dropped
            // instead of being dispatched.
            if (pushMessage.getVehicle() == PushMessageType.UNKNOWN) {
                Log.e(TAG, "无法分析消息类型：" + pushMessage.getVehicle());
                return;
            }
            // Only parsed, recognised messages reach this call, and the parsed OrderDetail2 itself
            // is passed along.
            c_2.c().j(pushMessage);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.i(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "jPush消息通道已打开通知： " + notificationMessage);

        // Same Gson parse as on arrival; a null result, such as from missing extras, is logged and
        // ends the method.
        OrderDetail2 message = ApiClient.getGson().fromJson(notificationMessage.notificationExtras, OrderDetail2.class);

        if (message == null) {
            Logger.log(TAG, "点击状态栏的参数为空");
            return;
        }

        String orderNo = message.getOrderNo();
        PushMessageType pushMessageType = message.getVehicle();
    }


    @Override
    public void onRegister(Context context, String s) {
        Log.i(TAG, "[onRegister] " + s);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
