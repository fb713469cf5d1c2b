/*
 * Thin static wrappers over android.util.Log, with several aliases per level: d/debug and log at
 * debug, i/info/print at info, w/warn, and e/error/logError/logException. Every message passes
 * through String.valueOf, so a null message is logged as the text "null". Overloads without a tag
 * use DEFAULT_TAG.
 */
package com.pelvofen.netcar.base_tools;

import android.util.Log;

/**
 * 日志工具：android.util.Log 的静态封装
 */
public class LogUtil {

    /**
     * The tag used by print(String) and error(String).
     */
    private static final String DEFAULT_TAG = "netcar";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The value is logged as its String.valueOf text (ints and objects too).
     */
    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs at info level, not debug, despite the name.
     */
    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable's toString (class and message) becomes the message, and Log.e appends the
     * stack trace.
     */
    public static void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Same output as error(tag, tr) and logException.
     */
    public static void logError(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
