/*
 * Static typed get and put wrappers over one SharedPreferences instance, opened lazily from the
 * UIUtils app context. Each put opens its own editor and applies it, so consecutive puts are
 * separate commits. The string readers differ only in the default they return for a missing key.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in the single private file "netcar". apply() writes to disk in the
 * background, but later reads see the value at once.
 */
public class SpUtils {

    /**
     * Null until the first read or write goes through getPrefs.
     */
    private static SharedPreferences prefs;

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The int is boxed into an Integer.
     */
    public static Integer getInteger(String key, int defaultValue) {
        // Also throws ClassCastException if the key holds another type, e.g. a value written by
        // putLong.
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Storing null removes the key, so a later getString2 returns "".
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Unlike getString2, this returns null for a missing key when defaultValue is null.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * Alias of getString2.
     */
    public static String getString(String key) {
        return getString2(key);
    }

    public static String getString2(String key) {
        // A missing key gives "" rather than null.
        return getPrefs().getString(key, "");
    }

    /**
     * Cached after the first call. The app context must already be available.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = UIUtils.getAppContext().getSharedPreferences("netcar", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    /**
     * Removes every key, including the environment URLs that EnvironmentConfig.initDefaultUrls then
     * restores.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.apply();
    }
}
