/*
 * Sets up process-wide state when the app starts. onCreate first stores the application, main
 * thread, looper and handler in static fields. It then sets up map privacy flags, preferences, the
 * Realm database, image loading, storage folders, crash reporting, push and security checks.
 * Finally it tracks the most recently started activity. The static getters only return what
 * onCreate stored, so they give null, or -1 for the thread id, until onCreate has run.
 */
package com.pelvofen.netcar.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.pelvofen.netcar.base_tools.AppInfoUtils;
import com.pelvofen.netcar.security.AntiDebug;
import com.pelvofen.netcar.security.SignatureVerifier;
import com.tencent.bugly.crashreport.CrashReport;

import in.srain.cube.Cube;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application {


    private static Thread mainThread;
    private static int mainThreadId = -1;
    private static Looper mainThreadLooper;
    private static Handler mainThreadHandler;
    private static MyApplication instance;
    private static Activity currentActivity ;

    /**
     * Returns the trimmed first line of /proc/<pid>/cmdline, or null when the file cannot be read.
     * readLine does not stop at NUL bytes, so the line holds the whole file.
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends in NUL bytes; trim() strips every char at or below U+0020, so
                // "com.pelvofen.netcar\0" becomes "com.pelvofen.netcar".
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Closing in finally releases the reader on both the success path and the failure
            // path. A failing close is only printed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Push setup errors are logged and swallowed, so they cannot stop onCreate.
     */
    private void initPush() {
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        } catch (Exception e) {
            LogUtils.e("OkHttpUtils", e.getMessage());
        }
    }

    /**
     * Configures the image loader once for the whole app. Images are cached in memory and on disk,
     * EXIF orientation is honoured, and downloads go through NetConfig with 3000 ms connect and
     * read timeouts.
     */
    private void initImageLoader() {
        try {
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                    new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.build();
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config =
                    new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this);
            config.imageDownloader(new NetConfig(this, 3000, 3000));
            config.defaultDisplayImageOptions(options);
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration loaderConfig = config.build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(loaderConfig);
        } catch (Exception e) {
            LogUtils.e("OkHttpUtils", e.getMessage());
        }
    }

    /**
     * Returns the activity most recently started. No other callback resets it, so it keeps
     * returning that activity after it stops or is destroyed.
     */
    public static Activity getActivity() {
        return currentActivity;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        // Dereferences instance, so calling this before onCreate throws NullPointerException.
        return instance.getResources();
    }

    /**
     * Returns the same object as getAppContext.
     */
    public static Context getApplication() {
        return instance;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    /**
     * Holds -1 until onCreate runs. The value is the kernel thread id from Process.myTid, not
     * Thread.getId.
     */
    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Looper getMainThreadLooper() {
        return mainThreadLooper;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come before PrefUtils.init and anything else that calls getApplication,
        // because those calls read this field.
        instance = this;
        mainThread = Thread.currentThread();
        mainThreadId = android.os.Process.myTid();
        mainThreadLooper = getMainLooper();
        mainThreadHandler = new Handler(mainThreadLooper);
        // Privacy display and consent flags are set for both the map library and the location
        // library ahead of the rest of startup.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(this, true, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(this, true);

        PrefUtils.init();
        io.realm.Realm.init(this);
        io.realm.RealmConfiguration.Builder realmBuilder = new io.realm.RealmConfiguration.Builder();
        // If the stored schema no longer matches the models, Realm deletes the database file
        // instead of migrating it. Local Realm data is lost whenever the schema changes.
        realmBuilder.deleteRealmIfMigrationNeeded();
        io.realm.Realm.setDefaultConfiguration(realmBuilder.build());
        Cube.onCreate(this);
        initImageLoader();
        Utils.init(this);

        // The string "mounted" is the value of Environment.MEDIA_MOUNTED. Only the main and pic
        // folders are created here, and a failed mkdirs is only logged.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File dir = new File(AppPaths.mainPath);
            if (!dir.exists()) {
                if (!dir.mkdirs())
                    Log.i("---> MyApplication", "Main_Path 创建失败");
            }
            // mkdirs also creates missing parents, so this step would create the main folder even
            // if the step above had not.
            File dir2 = new File(AppPaths.picPath);
            if (!dir2.exists()) {
                if (!dir2.mkdirs())
                    Log.i("---> MyApplication", "Pic_Path 创建失败");
            }

        } else
            Log.i("---> MyApplication", "SD卡不可用");

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion("6.0.2");
        strategy.setAppPackageName(getPackageName());
        String packageName = getApplicationContext().getPackageName();
        // Crash reports upload only from the main process, whose name equals the package name. A
        // process named like <package>:remote gets false. If the name cannot be read, the result
        // is null and uploading stays on.
        String processName = readProcessName(android.os.Process.myPid());
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The device info string serves as the crash report device id.
        String deviceInfo = AppInfoUtils.getDeviceInfo();
        strategy.setDeviceID(deviceInfo);
        strategy.setBuglyLogUpload(true);
        strategy.setEnableUserInfo(true);
        // The false argument is the debug flag of initCrashReport.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        initPush();


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        // 安全检查
        android.util.Log.i("MyApplication", "Starting security checks...");
        // A failed integrity check is only logged, and startup continues.
        if (!SignatureVerifier.verifyIntegrity(this)) {
            android.util.Log.e("MyApplication", "Signature verification failed - app may be tampered");
        }
        AntiDebug.enforceNoDebugger(this);
        android.util.Log.i("MyApplication", "Security checks completed");


        // Of these callbacks, only creation and start do anything: both log, and start also
        // records the current activity. The rest are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.d("onActivityCreated", activity + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("onActivityStarted", activity + "onActivityStarted");
                currentActivity = activity ;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * A static value shared across the process. It defaults to 0, and nothing in this class writes
     * it.
     */
    public static int lastCarId;

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on real devices, so this log line is not a dependable
        // shutdown signal.
        Log.i("---> MyApplication", "onTerminate()");
        super.onTerminate();
    }

}
