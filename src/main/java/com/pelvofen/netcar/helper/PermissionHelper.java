/*
 * Creates an app folder on external storage and asks the user for runtime and system-settings
 * permissions for the host activity. initDirsAndPermissions tries the folder first and only logs
 * the result, then requests the fixed storage and fine-location pair if either is missing.
 * requestAllPermissions instead requests the list MainActivity.initPermissions returns, then opens
 * the write-settings screen. Both paths use request code 1, so the activity's callback cannot tell
 * them apart by code.
 */
package com.pelvofen.netcar.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 权限和目录初始化管理类
 * 负责权限请求和目录初始化工作
 */
public class PermissionHelper {

    private final Activity activity;
    /**
     * Fixed set checked by hasAllPermissions and requested by initDirsAndPermissions;
     * requestAllPermissions does not use it.
     */
    private String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取存储路径
     */
    private String getStoragePath() {
        String isSDCardExist = Environment.getExternalStorageState();
        // Null here means storage is not mounted, which createAppDir reports as failure.
        if (isSDCardExist.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 检查是否有所有权限
     */
    private boolean hasAllPermissions() {
        PackageManager pm = activity.getPackageManager();
        for (String permission : permissions) {
            // Stops at the first permission not granted to this package.
            if (pm.checkPermission(permission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建应用目录
     */
    private boolean createAppDir() {
        String storagePath = getStoragePath();
        if (storagePath == null) {
            return false;
        }
        // Folder named after the package, directly under the storage root; anything already
        // existing at that path counts as success.
        File driverPhoto = new File(storagePath, "com.pelvofen.netcar");
        if (!driverPhoto.exists()) {
            try {
                boolean success = driverPhoto.mkdirs();
                if (!success) {
                    LogUtil.error("PermissionHelper", "Failed to create directory");
                    return false;
                }
            } catch (Exception ex) {
                LogUtil.error("PermissionHelper", "initDirs", ex);
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化目录和权限
     */
    public void initDirsAndPermissions() {
        boolean isOk = createAppDir();
        LogUtil.debug("initDirs", "初始化目录：" + isOk);
        
        // 检查并请求基础权限
        if (!hasAllPermissions()) {
            // The answer arrives later in the activity's permission callback; this method does not
            // wait for it.
            activity.requestPermissions(permissions, 1);
        }
    }
    
    /**
     * 请求所有必要权限
     * 包括基础权限和特殊权限（如 WRITE_SETTINGS）
     */
    public void requestAllPermissions() {
        // 请求运行时权限
        List<String> permissionList = MainActivity.initPermissions(activity);
        if (!permissionList.isEmpty()) {
            // This local array shadows the permissions field, so the fixed pair is not requested
            // here.
            String[] permissions = permissionList.toArray(new String[0]);
            activity.requestPermissions(permissions, 1);
        }
        
        // 请求特殊权限
        requestWriteSettings();
    }
    
    /**
     * 请求 WRITE_SETTINGS 权限
     * 这是特殊权限，无法通过 requestPermissions 请求
     * 需要跳转到系统设置页面
     */
    public void requestWriteSettings() {
        try {
            // WRITE_SETTINGS has no dialog, so when it is not granted the user is sent to this
            // package's settings page, and the method returns without waiting for a choice.
            if (!Settings.System.canWrite(activity)) {
                LogUtil.debug("PermissionHelper", "WRITE_SETTINGS 权限未授予，跳转系统设置页面");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.error("PermissionHelper", "请求 WRITE_SETTINGS 权限失败: " + e.getMessage());
        }
    }
}
