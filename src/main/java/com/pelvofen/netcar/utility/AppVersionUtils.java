/*
 * Reads this app's own installed version code and name through the application kept by
 * MyApplication. It returns fixed fallback values if the package lookup fails. Calls made before
 * MyApplication.onCreate fail, because no application has been stored yet.
 */
package com.pelvofen.netcar.utility;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtils {
    public static int getVersionCode() {
        try {
            PackageInfo packageInfo = MyApplication.getApplication()
                    .getPackageManager()
                    .getPackageInfo(getPackageName2(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fixed value is returned only when the package manager cannot find the package.
            // getVersionName falls back the same way.
            return 10;
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo packageInfo = MyApplication.getApplication()
                    .getPackageManager()
                    .getPackageInfo(getPackageName2(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.5";
        }
    }

    public static String getPackageName2() {
        return MyApplication.getApplication().getPackageName();
    }

}
