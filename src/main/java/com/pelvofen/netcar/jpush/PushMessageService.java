/*
 * Receives JPush SDK callbacks and turns notification arrivals into app events. When a
 * notification arrives, its JSON extras are parsed with the shared Gson from ApiClient into a
 * JpushMessageNotification, and any type other than UNKNOWN is posted on the default EventBus for
 * subscribers elsewhere in the app. Alias, mobile-number, tag and tag-check results are handed to
 * the PushOperatorHandler singleton before the superclass default runs. The other callbacks only
 * log, and the callbacks share no state apart from the TAG constant.
 */
package com.pelvofen.netcar.jpush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.jpush.JpushMessageNotification;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PushMessageService extends JPushMessageReceiver {
    /**
     * Log tag for every Log call in this class, and also for the LogUtil call in
     * onNotifyMessageOpened.
     */
    private static final String TAG = "PushMessageReceiver";

    private void processCustomMessage(Context context, CustomMessage customMessage) {
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // The intent may carry no extras, so return early instead of throwing on the bundle lookup
        // below.
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        // The SDK puts the pressed button's extra value under this key; a notification without
        // buttons yields null, which is handled next.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        Log.i(TAG, "jPush 用户点击了通知栏按钮:" + nActionExtra);

        if (null == nActionExtra) {
            Log.w(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        // Only these three extra values are recognised, and each branch only logs, so a new button
        // needs its own branch here.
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
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.i(TAG, "收到jPush消息： " + customMessage);
        // Custom (non-notification) messages go to processCustomMessage after being logged.
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.i(TAG, "[onRegister] " + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.i(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.i(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // The foreground task's top activity is looked up only for the log line;
        // getRunningTasks(1) returns at most one entry, and an empty list gives null instead of an
        // index error.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        String runningActivity = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0).topActivity.getClassName();
        Log.i(TAG, runningActivity + ",jpush收到消息推送 " + notificationMessage);
        JpushMessageNotification jpushMessage = null;
        // The extras are parsed only when present; a null parse result is then handled the same
        // way as missing extras.
        if (notificationMessage.notificationExtras != null) {
            jpushMessage = ApiClient.getGson().fromJson(notificationMessage.notificationExtras,
                    JpushMessageNotification.class);
        }
        if (notificationMessage.notificationExtras == null || jpushMessage == null) {
            return;
        }
        // A message whose type maps to UNKNOWN is logged and dropped, so EventBus subscribers only
        // receive messages with a recognised type.
        if (jpushMessage.getPushType() == PushTypeEnum.UNKNOWN) {
            Log.e(TAG, "无法分析消息类型："+jpushMessage.getPushType());
            return;
        }
        //通知客户端接收消息
        EventBus.getDefault().post(jpushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "jPush消息通道已打开通知： " + notificationMessage);
        // Parses the tapped notification's extras the same way as on arrival; a null result is
        // logged through LogUtil and ends the handling.
        JpushMessageNotification jpushMessage = ApiClient.getGson().fromJson(notificationMessage.notificationExtras,
                JpushMessageNotification.class);
        if (jpushMessage == null) {
            LogUtil.log(TAG, "点击状态栏的参数为空");
            return;
        }
        jpushMessage.getOrderId();
        jpushMessage.getPushType();
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The handler sees each result before the superclass default runs; the same order holds in
        // the three methods below.
        PushOperatorHandler.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Unlike the operator callbacks, the superclass runs first and the log line comes after
        // it.
        super.onNotificationSettingsCheck(context,isOn,source);
        Log.i(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
