/*
 * Blocks debugging in builds that are not debuggable. enforceNoDebugger first asks
 * isAppDebuggable, and if the app is debuggable it only logs. Otherwise it calls
 * isDebuggerDetected, which checks Debug.isDebuggerConnected and then the debuggable flag again.
 * On a hit it logs and kills the process. Each isAppDebuggable call reads the FLAG_DEBUGGABLE bit
 * from ApplicationInfo and logs a warning when that bit is set.
 */
package com.pelvofen.netcar.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

/**
 * 防调试工具类
 */
public class AntiDebug {
    
    /**
     * 检测调试器并退出应用
     * @param context Context object to check if app is debuggable
     */
    public static void enforceNoDebugger(Context context) {
        // 调试模式（可调试构建）时允许调试并打印日志
        if (isAppDebuggable(context)) {
            Log.d("AntiDebug", "Debug mode or debugger detected, allowing debugging");
            Log.d("AntiDebug", "isDebuggerConnected: " + isDebuggerConnected());
            Log.d("AntiDebug", "isAppDebuggable: " + isAppDebuggable(context));
        } else if (isDebuggerDetected(context)) {
            Log.e("AntiDebug", "Debugger detected in release mode! Exiting app for security.");
            Log.e("AntiDebug", "isDebuggerConnected: " + isDebuggerConnected());
            Log.e("AntiDebug", "isAppDebuggable: " + isAppDebuggable(context));
            // Ends this process; System.exit(0) runs only if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
    
    /**
     * 检测应用是否可调试
     * 检查 android:debuggable=true
     */
    public static boolean isAppDebuggable(Context context) {
        // A null context counts as debuggable, so enforceNoDebugger with null allows debugging.
        if (context == null) {
            return true; // 无法验证时假设可调试
        }
        
        // Bitwise test of the FLAG_DEBUGGABLE bit in the application flags; all other flag bits
        // are ignored.
        boolean isDebuggable = (context.getApplicationInfo().flags & 
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebuggable) { 
            Log.w("AntiDebug", "App is debuggable (android:debuggable=true)");
        }
        return isDebuggable;
    }
    
    /**
     * 检测调试器是否连接
     * 使用Android API检测
     */
    public static boolean isDebuggerConnected() {
        // Android标准API检测
        return Debug.isDebuggerConnected();
    }
    
    /**
     * 综合检测调试器
     * 结合多种检测方法
     */
    public static boolean isDebuggerDetected(Context context) {
        // 1. Android标准API检测
        if (isDebuggerConnected()) {
            return true;
        }
        
        // 2. 检测应用是否可调试
        if (isAppDebuggable(context)) {
            return true;
        }
        
        return false;
    }
}
