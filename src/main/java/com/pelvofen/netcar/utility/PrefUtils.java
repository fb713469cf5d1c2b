package com.pelvofen.netcar.utility;

import com.tumblr.remember.a_2;

public class PrefUtils {
    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return a_2.c(key, false);
    }

    /**
     * Must run after MyApplication has set its instance.
     */
    public static void init() {
        a_2.g(MyApplication.getApplication(), "com.pelvofen.netcar");
        // The "hasInit407" flag makes the defaults apply only once; after that, stored locMode and
        // locAccuracy are left alone.
        if (!getBoolean("hasInit407")) {
            putBoolean("hasInit407", true);
            setLocMode("supervision");
            setLocAccuracy(0);
        }
    }

    public static void putBoolean(String key, boolean value) {
        a_2.i(key, value);
    }

    public static void putInt(String key, int value) {
        a_2.j(key, value);
    }

    public static void setLocAccuracy(int value) {
        putInt("locAccuracy", value);
    }

    public static void setLocMode(String value) {
        putString("locMode", value);
    }

    public static void putString(String key, String value) {
        a_2.k(key, value);
    }
}
