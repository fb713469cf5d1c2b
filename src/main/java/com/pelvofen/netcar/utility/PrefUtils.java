/*
 * Wraps the Remember key-value store, opened under the name com.pelvofen.netcar. init must run
 * before any getter or setter, and MyApplication.onCreate calls it.
 */
package com.pelvofen.netcar.utility;

import com.tumblr.remember.Remember;

public class PrefUtils {
    public static boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return Remember.getBoolean(key, false);
    }

    public static void init() {
        Remember.init(MyApplication.getApplication(), "com.pelvofen.netcar");
        // The hasInit407 flag makes the defaults apply only on the first init that finds the flag
        // unset. Later changes to locMode and locAccuracy therefore survive restarts.
        if (!getBoolean("hasInit407")) {
            putBoolean("hasInit407", true);
            setLocMode("supervision");
            setLocAccuracy(0);
        }
    }

    public static void putBoolean(String key, boolean value) {
        Remember.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        Remember.putInt(key, value);
    }

    public static void setLocAccuracy(int value) {
        putInt("locAccuracy", value);
    }

    public static void setLocMode(String value) {
        putString("locMode", value);
    }

    public static void putString(String key, String value) {
        Remember.putString(key, value);
    }
}
