/*
 * Reads the running app's version code, version name and package name from the package manager of
 * the MyApplication instance. This only works after MyApplication.onCreate has set that instance.
 * Both version getters return fixed fallbacks when the lookup fails.
 */
package utility;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * 取得Android应用程序版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        try {
            // Flags 0 asks for no extra package details, since only the version fields are read.
            PackageInfo info = MyApplication.getApplication().getPackageManager().
                    getPackageInfo(getPackageName3(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This line is reached only after NameNotFoundException, and it returns 10 in place of a
        // real code.
        return 10;
    }

    /**
     * 取得Android应用程序版本号名称
     *
     * @return 版本号名称
     */
    public static String getVersionName() {
        try {
            PackageInfo info = MyApplication.getApplication().getPackageManager().
                    getPackageInfo(getPackageName3(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.5";
    }

    /**
     * 取得包名
     *
     * @return 包名
     */
    public static String getPackageName3() {
        return MyApplication.getApplication().getPackageName();
    }

}
