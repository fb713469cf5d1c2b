/*
 * Prepares an app folder on external storage and asks the user for storage and fine-location
 * permissions. initAndRequestPermissions creates the folder first and then requests whatever is
 * missing. requestPermissionsFromMain requests the list that MainActivity.initPermissions reports
 * as missing instead. Both use request code 1, so the activity's result handler cannot tell them
 * apart.
 */
package com.selvito.air_pick_up_driver.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.selvito.air_pick_up_driver.activity.MainActivity;
import com.selvito.air_pick_up_driver.base_tools.Logger;

import java.io.File;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;
    private String[] requiredPermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION};

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    private String getExternalStoragePath() {
        // Returns null when storage is not mounted; ensureAppDirectory treats that as failure.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private boolean hasAllPermissions() {
        PackageManager localPackageManager = activity.getPackageManager();
        // Stops at the first permission not granted; an empty array would return true.
        for (String str : requiredPermissions) {
            int i = localPackageManager.checkPermission(str, activity.getPackageName());
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean ensureAppDirectory() {
        String storagePath = getExternalStoragePath();
        if (storagePath == null) return false;

        File appDir = new File(storagePath, "com.selvito.air_pick_up_driver");
        // An existing directory counts as success without checking whether it is writable.
        if (!appDir.exists()) {
            try {
                if (!appDir.mkdirs()) {
                    Logger.error("PermissionHelper", "Failed to create directory");
                    return false;
                }
            } catch (Exception e) {
                Logger.error("PermissionHelper", "initDirs", e);
                return false;
            }
        }
        return true;
    }

    public void initAndRequestPermissions() {
        // The result is only logged; the permission request below runs whether or not the folder
        // was made.
        boolean dirCreated = ensureAppDirectory();
        Logger.info("initDirs", "初始化目录：" + dirCreated);

        if (!hasAllPermissions()) {
            activity.requestPermissions(requiredPermissions, 1);
        }
    }

    public void requestPermissionsFromMain() {
        List<String> missingPermissions = MainActivity.initPermissions(activity);
        // Nothing is requested when the list is empty.
        if (!missingPermissions.isEmpty()) {
            activity.requestPermissions(missingPermissions.toArray(new String[0]), 1);
        }
    }
}
