/*
 * A lazily created singleton that receives JPushMessage results for alias, mobile number, tag and
 * tag-check operations. All four pass through one logging helper that splits success from failure
 * on the error code; the Context argument is not used.
 */
package com.pelvofen.netcar.jpush;

import android.content.Context;

import com.pelvofen.netcar.base_tools.LogUtil;

import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送别名/标签/手机号操作结果的处理（记录日志）
 */
public class PushOperatorHandler {
    private static final String TAG = "PushOperatorHandler";

    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile PushOperatorHandler instance;

    public static PushOperatorHandler getInstance() {
        // The unlocked check avoids synchronizing once the instance exists. The check inside the
        // lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (PushOperatorHandler.class) {
                if (instance == null) {
                    instance = new PushOperatorHandler();
                }
            }
        }
        return instance;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        logResult("alias", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        logResult("mobileNumber", message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        logResult("tag", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        logResult("checkTag", message);
    }

    /**
     * Error code 0 means the operation succeeded.
     */
    private void logResult(String action, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            // On success the whole message is logged through its toString; on failure only the
            // sequence and error code are logged.
            LogUtil.info(TAG, action + " success, sequence=" + message.getSequence() + ", " + message);
        } else {
            LogUtil.error(TAG, action + " failed, sequence=" + message.getSequence() + ", errorCode=" + message.getErrorCode());
        }
    }
}
