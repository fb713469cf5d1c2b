package com.selvito.air_pick_up_driver.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

/**
 * 防调试工具类
 * 通过检测调试状态,防止App被调试
 */
public class AntiDebugUtils {

    /**
     * Every check below logs with this tag.
     */
    private static final String TAG = "AntiDebug";

    /**
     * 检查App的调试状态
     * App可调试且调试器已连接: 允许调试,不退出
     * 否则检测到调试器或App可调试时立即退出
     */
    public static void guardAgainstDebugging(Context context) {
        // App可调试且调试器已连接: 允许调试
        if (isDebuggerConnected() && isAppDebuggable(context)) {
            Log.d(TAG, "Debug mode or debugger detected, allowing debugging");
            Log.d(TAG, "isDebuggerConnected: " + isDebuggerConnected());
            Log.d(TAG, "isAppDebuggable: " + isAppDebuggable(context));
            return;
        }

        // 检测到调试器或App可调试: 立即退出
        if (isDebuggerDetected(context)) {
            // Reached when the app is not debuggable or no debugger was connected at the check
            // above, so here the exit comes from either condition.
            Log.e(TAG, "Debugger detected in release mode! Exiting app for security.");
            Log.e(TAG, "isDebuggerConnected: " + isDebuggerConnected());
            Log.e(TAG, "isAppDebuggable: " + isAppDebuggable(context));
            // killProcess ends the process; System.exit below runs only if it returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 检查AndroidManifest中是否设置了 android:debuggable="true"
     * 这表示App可以被调试器附加
     */
    public static boolean isAppDebuggable(Context context) {
        if (context == null) {
            // A null context counts as debuggable, so guardAgainstDebugging exits on null when no
            // debugger is attached.
            return true; // 保守策略
        }
        boolean debuggable = (context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            Log.w(TAG, "App is debuggable (android:debuggable=true)");
        }
        return debuggable;
    }

    /**
     * 检查调试器是否已连接到App
     */
    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * 检查是否检测到调试器
     * 综合检测: App可调试 或 调试器已连接
     */
    public static boolean isDebuggerDetected(Context context) {
        return isDebuggerConnected() || isAppDebuggable(context);
    }
}
