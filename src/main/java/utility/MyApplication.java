/*
 * Application subclass whose onCreate stores the app and its main thread, looper and handler in
 * static fields for app-wide use. It then sets up preferences, several libraries, the image loader
 * and the storage folders. Next it configures crash reporting, push, StrictMode and the integrity
 * and debugging checks, and registers lifecycle callbacks that track the last started activity.
 * Every static getter returns null (or -1 for the thread id) until onCreate runs. That is why the
 * other classes here, which reach the context through getApplication, depend on this startup
 * order.
 */
package utility;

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

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.selvito.air_pick_up_driver.base_tools.DeviceUtils;
import com.selvito.air_pick_up_driver.security.AntiDebugUtils;
import com.selvito.air_pick_up_driver.security.SignatureVerifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application {

    /**
     * Assigned first in onCreate; getAppResources dereferences it, so it must not be called before
     * then.
     */
    private static MyApplication instance;
    private static int mainThreadId = -1;
    private static Thread mainThread;
    private static Handler mainThreadHandler;
    private static Looper mainThreadLooper;
    /**
     * Written only by onActivityStarted, so getActivity returns the most recently started
     * activity, or null before any has started.
     */
    private static Activity currentActivity;
    public static int lastCarId = 0;
    public static Context getAppContext() {
        return instance;
    }
    public static Resources getAppResources() {
        return instance.getResources();
    }
    public static Context getApplication(){
        return instance;
    }
    public static Thread getMainThread() {
        return mainThread;
    }

    public static Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Looper getMainThreadLooper() {
        return mainThreadLooper;
    }
    /**
     * Reads the first line of /proc/<pid>/cmdline, where the process name is followed by NUL
     * bytes. trim removes them because NUL is below the space character, so "app:push\0" becomes
     * "app:push". Any read error returns null, and an empty line is returned as it is.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void initJPush(){
        try {
            // 关闭调试日志
            JPushInterface.setDebugMode(false);
            // 推送初始化
            JPushInterface.init(this);
        } catch (Exception e) {
            // Push setup failures are only logged, so startup carries on without push.
            LogUtils.e("OkHttpUtils", e.getMessage());
        }
    }

    /**
     * 初始化图片加载配置
     */
    private void initImageLoader() {
        try {

            // 图片显示选项
            a.e.a.b.b_2.b_3 optionsBuilder = new a.e.a.b.b_2.b_3();
            optionsBuilder.u(true);
            optionsBuilder.v(true);
            optionsBuilder.w(true);
            a.e.a.b.b_2 defaultOption = optionsBuilder.t();// 构建完成

            // 加载器配置
            a.e.a.b.d_2.b_2 configBuilder = new a.e.a.b.d_2.b_2(this);
            // The read and connection timeouts are both 3000, in the order TimeoutHttpConfig takes
            // them.
            configBuilder.v(new TimeoutHttpConfig(this, 3000, 3000));
            configBuilder.u(defaultOption);
            a.e.a.b.d_2 configuration = configBuilder.t();
            // 初始化加载器
            a.e.a.b.c_2.a().b(configuration);
        } catch (Exception e) {
            LogUtils.e("OkHttpUtils", e.getMessage());
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // This has to come before Preferences.init and initImageLoader, because both use this
        // instance through getApplication or this.
        instance = this;
        // onCreate runs on the main thread, so the current thread id, thread and looper are the
        // main ones.
        mainThreadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        mainThreadLooper = getMainLooper();
        mainThreadHandler = new Handler(mainThreadLooper);
        SDKInitializer.initialize(this);
        Preferences.init();
        io.realm.c_2.c(this);
        io.realm.e.a_2 builder = new io.realm.e.a_2();
        builder.b();
        io.realm.c_2.e(builder.a());
        in.srain.cube.a_2.a(this);
        initImageLoader();
        Utils.init(this);
        // The folders are created only while external storage is mounted. mkdirs also creates
        // missing parents, and a failure is only logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断外部存储设备是否可用
            File f = new File(StoragePaths.mainPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {// 创建目录
                    Log.i("---> MyApplication", "Main_Path 创建失败");
                }
            }
            f = new File(StoragePaths.picPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {// 创建目录
                    Log.i("---> MyApplication", "Pic_Path 创建失败");
                }
            }
        } else {
            Log.i("---> MyApplication", "SD卡不可用");
        }
        //Bugly配置功能
        // 获取当前包名
        String packageName = getApplicationContext().getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Only the main process uploads. Its name equals the package name, while a secondary
        // process such as "pkg:push" carries a suffix. A null name counts as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 设置版本号
        strategy.setAppVersion("6.0.2");
        // 设置包名
        strategy.setAppPackageName(getPackageName());
        // 设置设备ID
        strategy.setDeviceID(DeviceUtils.getDeviceInfo());
        // 开启Bugly日志记录
        strategy.setBuglyLogUpload(true);
        // 开启Bugly对用户信息的记录
        strategy.setEnableUserInfo(true);
        // 初始化 Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        initJPush();

        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder2.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder2.detectFileUriExposure();
        }

        Log.i("MyApplication", "Starting security checks...");

        // A failed signature check is only logged and startup continues.
        if (!SignatureVerifier.isIntegrityValid(this)) {
            Log.e("MyApplication", "Signature verification failed - app may be tampered");
        }

        AntiDebugUtils.guardAgainstDebugging(this);

        Log.i("MyApplication", "Security checks completed");

        // Only onActivityStarted changes any state; the other callbacks log or do nothing.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("onActivityCreated", activity + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
                Log.d("onActivityStarted", activity + "onActivityStarted");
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
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onTerminate() {
        Log.i("---> MyApplication", "onTerminate()");
        // 程序终止的时候执行
        super.onTerminate();
    }
    public static Activity getActivity() {
        return currentActivity;
    }
}
