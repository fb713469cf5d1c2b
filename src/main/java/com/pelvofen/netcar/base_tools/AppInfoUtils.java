/*
 * Gathers app and device identity values and joins them with "|" into report strings. The values
 * are the channel meta-data, version name, screen size, brand, model, OS release and package name.
 * The static deviceInfo field is built once at class load, so UIUtils must already hold the app
 * context by then. getDeviceInfo builds a fresh string on each call, in a different field order,
 * and appends a device id. getDeviceId takes its context from MyApplication rather than UIUtils,
 * so both must be set up before it runs.
 */
package com.pelvofen.netcar.base_tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.StringJoiner;

import com.pelvofen.netcar.utility.MyApplication;

public class AppInfoUtils {

    /**
     * Built once on first class load, so later changes (such as screen size after rotation) never
     * show here. A missing meta-data key appears as the text "null".
     */
    public static String deviceInfo = readMetaData(UIUtils.getAppContext(), "UMENG_CHANNEL") + "|" + getVersionName()
                                      + "|" + getScreenSize() + "|" + getBrand() + "|" + getModel() + "|" + getOsVersion() +
                                      "|" + getPackageName() + "|dccx_driver";

    /**
     * Returns null for a null context, an empty key, a missing package manager, missing
     * application info or meta-data, or a failed lookup. Otherwise it returns the value's text,
     * e.g. an Integer 5 comes back as "5".
     */
    public static String readMetaData(Context paramContext, String key) {
        String str = null;
        if (paramContext == null || TextUtils.isEmpty(key)) {
            return str;
        }
        try {
            PackageManager packageManager = paramContext.getPackageManager();
            if (packageManager == null) {
                return str;
            }
            // 128 is PackageManager.GET_META_DATA. Without this flag metaData comes back null and
            // every key reads as missing.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(paramContext.getPackageName(), 128);
            if ((applicationInfo == null) || (applicationInfo.metaData == null)) {
                return str;
            }
            // metaData.get returns Object. Appending "" turns an absent key into the string "null"
            // rather than null.
            str = applicationInfo.metaData.get(key) + "";
            return str;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package name is not found.
        return null;
    }

    /**
     * The same constant closes deviceInfo as a literal and sits third in getDeviceInfo.
     */
    public static String getAppId() {
        return "dccx_driver";
    }

    /**
     * 获得手机分辨率
     */
    public static String getScreenSize() {
        // Width comes first and reflects the orientation at call time, e.g. a 1080 by 2340
        // portrait screen gives "1080*2340".
        return UIUtils.getAppContext().getResources().getDisplayMetrics().widthPixels + "*" + UIUtils.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName() {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            return UIUtils.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty string, not null, when the package lookup fails.
        return "";
    }


    /**
     * Yields "brand_model|osVersion|dccx_driver|versionName|deviceId". The last field is empty
     * when the phone-state permission is missing.
     */
    public static String getDeviceInfo() {
        StringJoiner sj = new StringJoiner("|");
        sj.add(getBrand() + "_" + getModel());
        sj.add(getOsVersion());
        sj.add(getAppId());
        sj.add(getVersionName());
        sj.add(getDeviceId());
        return sj.toString();
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        // Without READ_PHONE_STATE this returns "". When telephony gives an empty id, ANDROID_ID
        // is used instead.
        if (ContextCompat.checkSelfPermission(MyApplication.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                // A SecurityException leaves deviceId as "", so the ANDROID_ID fallback below
                // still runs.
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = android.provider.Settings.Secure.getString(MyApplication.getApplication().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Delegates to UIUtils, so getVersionName and deviceInfo both depend on that package name.
     */
    public static String getPackageName() {
        return UIUtils.getAppPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

}
