/*
 * Checks for a newer app build and, if one exists, downloads and installs it. doCheckVersionUpdate
 * fetches the server's AppConfig and hands it to checkUpdateInfo. checkUpdateInfo stores the
 * config and compares version codes, then opens either an optional notice dialog or a forced
 * progress dialog. Both dialogs start a background download that writes the APK to a versioned
 * file and reports progress through a main-thread Handler. When the download finishes, the handler
 * closes the dialog, launches the system installer and ends the process. The stored appConfig must
 * be set before any dialog, download or file-path method runs.
 */
package com.pelvofen.netcar.versionUpdate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.StringUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.AppConfig;
import com.pelvofen.netcar.resp.AppQuery;
import com.pelvofen.netcar.utility.AppVersionUtils;
import com.pelvofen.netcar.utility.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppVersionCheckUpdate {

    private static final String SAVE_DIR = "/sdcard/Download/";
    private static final String APP_INSTALL_FILE_PREFIX = "/sdcard/Download/transfer_driver";//安装包路径+文件名
    private static final String DATE_TYPE = "application/vnd.android.package-archive";

    /**
     * Static, so it is built once when the class loads and shared by every instance.
     */
    private static ApiService fbtApi = ApiClient.getInstance().getService();
    private Activity activity;
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束*/
    private static final int DOWN_OVER = 2;
    private Dialog downloadDialog = null;
    private ProgressBar mProgress = null;
    private TextView fileDownProcessingText = null;
    /**
     * Written by the download thread and read on the handler's thread; it holds a whole
     * percentage.
     */
    private int progress = 0;
    /**
     * Set by the cancel button and checked after each chunk is written, so a cancel stops the loop
     * at its next check.
     */
    private boolean interceptFlag = false;
    /**
     * Null until checkUpdateInfo accepts a config; the dialog, download and path methods read it
     * without a null check.
     */
    private AppConfig appConfig = null;

    public AppVersionCheckUpdate(Activity activity) {
        this.activity = activity;
    }




    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * object, so the dialog updates below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    //更新进度
                    mProgress.setProgress(progress);
                    fileDownProcessingText.setText("正在下载" + progress + "%");
                    break;

                case DOWN_OVER:
                    //下载完成
                    downloadDialog.cancel();
                    //安装
                    installApk();
                    // Waits 800 ms after starting the installer intent before terminating the
                    // process.
                    new Handler().postDelayed(() -> {
                        System.exit(0);
                    }, 800);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the same versioned path that downloadApk wrote to, and returns if nothing is there.
     */
    private void installApk() {

        File apkFile = getApkFile();
        if (!apkFile.exists()) {
            LogUtil.error("下载失败,文件不存在");
            return;
        }
//            7.0行为变更
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // A plain file URI is set first and is replaced with a provider content URI on Android 7
        // and later.
        intent.setDataAndType(Uri.fromFile(apkFile), DATE_TYPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 the installer may only be handed a content URI of the app's own provider.
            intent.setDataAndType(FileProvider.getUriForFile(activity, "com.pelvofen.netcar.fileprovider", apkFile), DATE_TYPE);
            // The read grant lets the installer open the content URI, which it could not otherwise
            // access.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);//开始安装


    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        Log.i("AppUpdate", "下载apk+++: ");
        String apkUrl = appConfig.getDownloadUrl();
        // The network work runs on its own thread, so the caller and the dialog return right away.
        new Thread(() -> {
            if (StringUtils.isEmpty(apkUrl)) {
                LogUtil.error("下载失败,apkUrl为空");
                UiHelper.showToast(activity, "下载失败,更新地址错误", false);
                return;
            }
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asks the server not to compress the body, so the content length matches the
                // bytes written and can serve as the progress total.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();

                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(SAVE_DIR);
                if (!file.exists()) {
                    // mkdir creates only the last directory in the path.
                    file.mkdir();
                }
                File apkFile = getApkFile();//设置文件路径
                // Opening the stream overwrites any earlier file for the same version.
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                try {
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // For example, with count 512000 and length 1024000, progress becomes
                        // (512000 / 1024000) * 100 = 50.
                        progress = (int) (((float) count / length) * 100);
                        //更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream, so that pass sends a final progress
                        // update, then DOWN_OVER, and writes nothing.
                        if (numread <= 0) {
                            //下载完成
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);//点击取消停止下载
                } finally {
                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is reported on the UI thread because the dialog and toast must be
                // touched there.
                activity.runOnUiThread(() -> {
                    downloadDialog.dismiss();
                    UiHelper.showToast(activity, "下载失败,请稍后重试", false);
                });
            }
        }).start();
//        申请读取sd卡权限
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};//权限数组
        // The request is made right after the download thread starts, without waiting for it. Its
        // result goes to the activity's onRequestPermissionsResult with request code 2.
        ActivityCompat.requestPermissions(activity, permission, 2);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//检查相机权限，未开启请求权限
            ActivityCompat.requestPermissions(activity, permission, 2);//请求权限结果回调：onRequestPermissionsResult（）
        }
    }

    private File getApkFile() {
        return new File(APP_INSTALL_FILE_PREFIX + appConfig.getCurrentVersion() + ".apk");
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(appConfig.getCurrentVersion() + "版本更新");
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.progressbar, null);
        mProgress = v.findViewById(R.id.progress);
        fileDownProcessingText = v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        // Cancelling only dismisses the dialog and raises interceptFlag, so no DOWN_OVER is sent
        // and the installer never starts.
        builder.setNegativeButton("取消", (dialog, i) -> {
            dialog.dismiss();
            interceptFlag = true;
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadDialog.setCancelable(false);//不可点击外部取消进度条
        downloadApk();//下载apk文件
    }

    /**
     * This is the forced-update version of the dialog: it has no negative button, so the download
     * cannot be stopped from it.
     */
    private void showDownloadDialogs() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(appConfig.getCurrentVersion() + "版本更新");
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.progressbar, null);
        mProgress = v.findViewById(R.id.progress);
        fileDownProcessingText = v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadDialog.setCancelable(false);//不可点击外部取消进度条
        downloadApk();//下载apk文件
    }

    /**
     * 显示版本更新通知对话框
     */
    private void showNoticeDialog() {
        // AlertDialog here is not imported, so it resolves to the class of that name in this
        // package, not to the Android one.
        AlertDialog dialog = new AlertDialog(activity).builder();
        dialog.setTitle("检测到新版本" + appConfig.getCurrentVersion());
        dialog.setMsg(appConfig.getUpdateDescription());
        dialog.setMsgPositionLeft(3);
        dialog.setPositiveButton("更新", v -> {
            dialog.dismiss();
            Log.i("AppUpdate", "onClick+apkUrl: " + appConfig.getDownloadUrl());
//            直接更新
            showDownloadDialog();
        });
        // Declining just closes the notice; nothing is downloaded until the next check.
        dialog.setNegativeButton("取消", v -> {
            dialog.dismiss();
        });
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * Returns without storing anything if the config or its versionCode is null. For example, if
     * the installed code is 5 and the server's is 7 with isForceUpdate true, the forced dialog
     * opens. A null isForceUpdate counts as false through Boolean.TRUE.equals.
     */
    public void checkUpdateInfo(AppConfig appConfig, boolean isCheck) {
        if (appConfig == null) {
            return;
        }
        Integer newVersionCode = appConfig.getVersionCode();
        if (newVersionCode == null) {
            return;
        }
        this.appConfig = appConfig;
        int versionCode = AppVersionUtils.getVersionCode();

        // newVersionCode is unboxed here; the earlier null check keeps that from throwing.
        if (versionCode == newVersionCode) {
            if (isCheck) {
                UiHelper.showToast(activity, "当前版本已是最新版本", true);
            }

            return;
        } else {
            // An installed build newer than the server's is only logged.
            if (versionCode >= newVersionCode) {
                LogUtil.print("updateLog" + versionCode + ">" + appConfig.getCurrentVersion());
                return;
            } else {
                boolean isForceEdition = Boolean.TRUE.equals(appConfig.getIsForceUpdate());
                if (isForceEdition) {
                    showDownloadDialogs();

                } else {
                    showNoticeDialog();
                }
            }

        }

    }

    /**
     * Asynchronous: only the success callback is handled here. isCheck decides whether an
     * up-to-date result shows a toast.
     */
    public void doCheckVersionUpdate(Context context, boolean isCheck) {
        fbtApi.getAppConfig(AppQuery.toMap()).enqueue(new EntityHttpCallback<AppConfig>(context, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<AppConfig> appConfigEntity) {
                // The data may be null; checkUpdateInfo returns quietly in that case.
                AppConfig appConfig = appConfigEntity.getData();
                checkUpdateInfo(appConfig, isCheck);
            }
        });
    }
}
