/*
 * Checks a remote app config for a newer build, downloads the package through the system
 * DownloadManager, and hands it to a package installer. checkUpdate is the only public entry
 * point: it fetches the config, builds an UpdateManager, and either starts the download at once or
 * asks the user first. startDownload enqueues the request and stores the download id in static
 * fields. It then opens a progress dialog, polled from a background thread, and registers a
 * broadcast receiver. On completion the receiver checks the file and calls installApk, which tries
 * several install routes in turn and ends at a settings guide if none of them can start.
 */
package com.selvito.air_pick_up_driver.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse;
import com.selvito.air_pick_up_driver.model.AppConfig;
import com.selvito.air_pick_up_driver.model.AppQuery;

import java.io.File;

public class UpdateManager {
    private final Context context;
    private final AppConfig version;
    /**
     * Shared by every instance and built once when the class loads; checkUpdate uses it for the
     * config request.
     */
    private final static ApiService client = ApiClient.getInstance().getService();


    /**
     * Static, so the polling thread, the cancel button and the receiver all read the manager that
     * the latest startDownload stored; it is null until startDownload has run.
     */
    private static DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; the progress poller queries by it and the receiver
     * ignores completion broadcasts whose id differs.
     */
    private static long downloadId;
    /**
     * Static handle to the progress dialog so the polling thread's UI callbacks can dismiss it;
     * each showDownloadProgress call replaces it.
     */
    private static Dialog progressDialog;


    /**
     * Both the config and the context are used later by the download, progress and install steps;
     * the progress poller casts the context to Activity, so callers that reach the download need
     * an Activity here.
     */
    public UpdateManager(AppConfig version, Context context) {
        this.version = version;
        this.context = context;
    }


    /**
     * Must run after startDownload has set downloadManager and downloadId, because the cancel
     * button and the poller both use them without null checks.
     */
    private void showDownloadProgress() {
        progressDialog = new Dialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.dialog_set_pay_password);

        ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
        TextView tvProgress = progressDialog.findViewById(R.id.tvProgress);
        Button btnCancel = progressDialog.findViewById(R.id.tv_settlement_mileage);
        String downloadUrl = version.getDownloadUrl();
        // Returns before show(), so a missing URL leaves the new dialog built but never displayed.
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is everything after the last slash, e.g. "x/y/app.apk" gives "app.apk";
        // with no slash lastIndexOf is -1, so the whole URL is used.
        String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        // Cancelling removes the queued download and deletes any partial file under the same name
        // that startDownload chose as the destination.
        btnCancel.setOnClickListener(v -> {
            downloadManager.remove(downloadId);
            progressDialog.dismiss();

            // 删除可能存在的不完整文件
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
            if (file.exists()) {
                file.delete();
            }
        });

        progressDialog.show();

        // Polls on a background thread because DownloadManager queries are blocking; every view
        // change is posted back with runOnUiThread.
        new Thread(() -> {
            try {
                // Leaves the loop only on a successful or failed status (each returns after
                // closing the cursor) or on an exception, which the catch below reports.
                while (true) {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);

                    // A missing or empty cursor, e.g. before the download row is visible, just
                    // skips this round and polls again.
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                        // Success here only closes the dialog and shows a toast; the install
                        // itself is started by downloadReceiver.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // 下载成功后，验证文件是否存在
                            String url = version.getDownloadUrl();
                            if (url != null) {
                                String fileName = url.substring(url.lastIndexOf("/") + 1);
                                File downloadedFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                                // A zero-length file counts as a failure even when the manager
                                // reports success.
                                if (downloadedFile.exists() && downloadedFile.length() > 0) {
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(context, "下载完成，准备安装...", Toast.LENGTH_SHORT).show();

                                    });
                                } else {
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(context, "下载失败：文件为空或不存在", Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }
                            // Closed here because the return skips the close at the end of the
                            // loop body.
                            cursor.close();
                            return;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            ((Activity) context).runOnUiThread(() -> {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                            });

                            cursor.close();
                            return;
                        }

                        // Read as int; the progress calculation below widens to long before
                        // multiplying.
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // 处理totalBytes未知（-1）的情况
                        int progress = 0;
                        // A total of 0 or less with nothing received leaves progress at 0, so the
                        // bar stays empty rather than turning indeterminate.
                        if (totalBytes > 0) {
                            // Multiplying by 100L avoids int overflow: 30,000,000 bytes times 100
                            // would exceed the int range. Example: 2,500,000 of 10,000,000 bytes
                            // gives 250,000,000 / 10,000,000 = 25.
                            progress = (int) (bytesSoFar * 100L / totalBytes);
                        } else if (bytesSoFar > 0) {
                            // 如果无法获取总大小，显示一个不确定进度
                            progress = -1; // 特殊值表示不确定进度
                        }

                        // Copied into an effectively final local so the UI lambda can capture it.
                        int finalProgress = progress;
                        ((Activity) context).runOnUiThread(() -> {
                            if (finalProgress >= 0) {
                                progressBar.setProgress(finalProgress);
                                tvProgress.setText(finalProgress + "%");
                            } else {
                                progressBar.setIndeterminate(true);
                                tvProgress.setText("下载中...");
                            }
                        });
                    }
                    // Closes the cursor on every pass that did not return, including the
                    // empty-cursor case.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Polls every 500 ms; an interrupt lands in the catch and is reported as a
                    // progress error.
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "下载进度更新异常", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }


    /**
     * Reached from installWithFallback once no install intent can be started; the message depends
     * on isHuaweiDevice.
     */
    private void showInstallGuide(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安装指导");

        if (isHuaweiDevice()) {
            builder.setMessage(
                    "检测到您使用的是华为设备。\n\n" +
                            "如果当前处于纯净模式，请按以下步骤操作：\n\n" +
                            "1. 打开设置 > 安全\n" +
                            "2. 关闭'纯净模式'\n" +
                            "3. 打开'允许安装未知来源应用'\n" +
                            "4. 重新尝试更新\n\n" +
                            "或者您可以手动下载安装包并在文件管理器中手动安装。"
            );
        } else {
            builder.setMessage(
                    "请检查以下设置：\n\n" +
                            "1. 设置 > 安全 > 允许安装未知来源应用\n" +
                            "2. 确保系统版本支持APK安装\n" +
                            "3. 检查存储权限是否正常"
            );
        }

        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        // The negative button opens the system security settings instead of just closing the
        // dialog.
        builder.setNegativeButton("打开设置", (dialog, which) -> {
            try {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                // NEW_TASK lets the settings screen start even when the passed context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "无法打开设置页面", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Used only for optional updates; a forced update skips this prompt and goes straight to
     * startDownload.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message falls back to fixed text when the config carries no update description.
        builder.setTitle("发现新版本 " + version.getCurrentVersion())
                .setMessage(version.getUpdateDescription() != null ? version.getUpdateDescription() : "请更新应用以获得最新功能和改进，当前版本：1.2.8.4")
                .setPositiveButton("更新", (dialog, which) -> startDownload())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true)
                .create()
                .show();
    }

    /**
     * Order matters: the manager and id are set before showDownloadProgress, which reads them, and
     * the receiver is registered last.
     */
    private void startDownload() {
        // Stored in the static field so the poller, the cancel button and the receiver share the
        // same manager.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String downloadUrl = version.getDownloadUrl();
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same last-slash rule as the other methods, so the destination, the cleanup target and
        // the later install lookup all point at the same file.
        String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        // 下载前清理旧的安装包和临时文件
        clearOldApks(filename);

        // Re-reads the URL from the config; it is the same value that was null-checked above.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUrl()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The app-specific external downloads directory is the one that clearOldApks, the poller,
        // the receiver and installApk all look in.
        request.setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                filename
        );


        // 添加请求头
        request.addRequestHeader("User-Agent", "AndroidApp");
        // Allows Wi-Fi and mobile data but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");

        request.setTitle("应用更新");
        request.setDescription("正在下载新版本...");

        try {
            // A non-positive id is treated as a failed request, so neither the dialog nor the
            // receiver is set up.
            downloadId = downloadManager.enqueue(request);
            if (downloadId <= 0) {
                Toast.makeText(context, "下载请求失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(context, "下载请求异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only reached once enqueue has returned a positive id.
        showDownloadProgress();

        // Registered once per startDownload; the receiver removes itself after handling the
        // matching id.
        context.registerReceiver(
                downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        );
    }

    /**
     * Inner instance, so it reads the outer config and context through UpdateManager.this; the
     * onReceive context parameter shadows the field.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which never matches, because startDownload returns early
            // on any id of 0 or less.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for other downloads are ignored and the receiver stays registered.
            if (downloadId == id) {
                // 查询下载结果
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);

                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // 下载成功，但需要验证文件是否存在
                        String downloadUrl = version.getDownloadUrl();
                        if (downloadUrl != null) {
                            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                            // The path uses the outer context so it matches the directory given to
                            // setDestinationInExternalFilesDir.
                            File downloadedFile = new File(UpdateManager.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                                // installApk checks the file again, including a minimum size,
                                // before any installer is started.
                                installApk(context);
                            } else {
                                Toast.makeText(context, "下载的文件无效，请检查下载地址", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A failed status maps the reason code to a specific message; any other
                        // non-success status gets a generic one.
                        String errorMessage;
                        if (status == DownloadManager.STATUS_FAILED) {
                            switch (reason) {
                                case DownloadManager.ERROR_FILE_ERROR:
                                    errorMessage = "文件错误";
                                    break;
                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                    errorMessage = "HTTP状态码错误";
                                    break;
                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                    errorMessage = "HTTP数据错误";
                                    break;
                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                    errorMessage = "重定向次数过多";
                                    break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    errorMessage = "存储空间不足";
                                    break;
                                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                    errorMessage = "找不到存储设备";
                                    break;
                                case DownloadManager.ERROR_CANNOT_RESUME:
                                    errorMessage = "下载无法恢复";
                                    break;
                                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                    errorMessage = "文件已存在";
                                    break;
                                default:
                                    errorMessage = "未知错误";
                                    break;
                            }
                        } else {
                            errorMessage = "下载失败";
                        }
                        // The same toast suffix is used for every failure path.
                        Toast.makeText(context, errorMessage + "，请重试", Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                }

                // 解注册广播接收器
                try {
                    // Wrapped in try because unregistering a receiver that is not registered
                    // throws IllegalArgumentException.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    // 忽略解注册异常
                }
            }
        }
    };

    /**
     * Static entry point; the context it is given is passed on to the callback and to the new
     * UpdateManager.
     */
    public static void checkUpdate(Context context) {
        client.getAppConfig(AppQuery.buildDefaultQuery()).enqueue(new SessionHttpCallback<AppConfig>(context, null, null) {
            @Override
            protected void onSuccess(ApiResponse<AppConfig> response) {
                // Uses response.getData() directly, so a success response is expected to carry a
                // config.
                UpdateManager updateManager = new UpdateManager(response.getData(), context);

                // Only a version code above the fixed threshold of 40 counts as newer; anything
                // else reports that the app is up to date.
                if (response.getData().getVersionCode() > 40) {
                    // Boolean.TRUE.equals treats a null forceUpdate as false, so a missing flag
                    // shows the optional dialog.
                    if (Boolean.TRUE.equals(response.getData().getForceUpdate())) {
                        updateManager.startDownload();
                    } else {
                        updateManager.showUpdateDialog();
                    }
                } else {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Clears the download directory before a new enqueue so that the new file is not saved under a
     * changed name and older packages do not pile up.
     */
    private void clearOldApks(String targetApkName) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null || !downloadDir.exists()) return;

        // 先删除目标文件，避免残留
        File targetFile = new File(downloadDir, targetApkName);
        // The toast appears only when a file with the target name existed and was actually
        // deleted.
        if (targetFile.exists() && targetFile.delete()) {
            Toast.makeText(context, "已清理旧版本文件", Toast.LENGTH_SHORT).show();
        }

        // 删除其他安装包
        File[] files = downloadDir.listFiles();
        // The listing is taken after the target file is gone and reused for both loops; other .apk
        // files are removed but the target name is skipped.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk") && !file.getName().equals(targetApkName)) {
                    file.delete();
                }
            }
        }

        // 删除未完成的下载临时文件
        if (files != null) {
            // A second pass over the same listing removes .tmp and .part leftovers whatever their
            // names.
            for (File file : files) {
                if (file.isFile() && (file.getName().endsWith(".tmp") || file.getName().endsWith(".part"))) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Validates the downloaded file, then picks an install route; each route falls back to another
     * one, ending at showInstallGuide.
     */
    private void installApk(Context context) {
        // 首先验证文件是否存在
        String downloadUrl = version.getDownloadUrl();
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilds the same file name as startDownload so the lookup hits the downloaded package.
        String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        File apkFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        if (!apkFile.exists()) {
            Toast.makeText(context, "APK文件不存在，下载可能失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Empty files are deleted so the next attempt starts clean.
        long fileLength = apkFile.length();
        if (fileLength <= 0) {
            Toast.makeText(context, "下载的APK文件无效（文件大小为0），请重新下载", Toast.LENGTH_SHORT).show();
            apkFile.delete();
            return;
        }

        // 再次验证文件大小，确保是有效的APK文件
        long minSize = 100 * 1024; // 至少100KB
        // Files under 102,400 bytes (100 × 1024) are rejected and deleted.
        if (fileLength < minSize) {
            Toast.makeText(context, "下载的文件过小，可能不是有效的APK文件", Toast.LENGTH_SHORT).show();
            apkFile.delete();
            return;
        }

        // Integer division rounds down: 5,500,000 bytes gives 5,371 KB and then 5 MB, and anything
        // under 1 MB shows 0.
        Toast.makeText(context, "APK文件下载完成，大小：" + (fileLength / 1024 / 1024) + "MB", Toast.LENGTH_SHORT).show();

        // Devices that match isHuaweiDevice try installViaHuawei first; all others go straight to
        // the system installer.
        if (isHuaweiDevice()) {
            installViaHuawei(context, apkFile);
        } else {
            installWithSystemInstaller(context, apkFile);
        }
    }

    /**
     * If no activity resolves, it moves on to installWithFallback; if an exception is thrown, it
     * retries with installWithSystemInstaller.
     */
    private void installViaHuawei(Context context, File apkFile) {
        try {
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority is declared and configured to cover the downloads directory; the catch
            // handles that.
            Uri apkUri = FileProvider.getUriForFile(
                    context,
                    "com.selvito.air_pick_up_driver.fileprovider",
                    apkFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // CLEAR_TOP is added alongside NEW_TASK here, unlike in the other two routes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setComponent(null);
            intent.setPackage(null);

            // resolveActivity checks that some activity can handle the intent, so startActivity is
            // not called when none exists.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Toast.makeText(context, "检测到华为设备，使用专用安装方式", Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            } else {
                installWithFallback(context, apkFile);
            }
        } catch (Exception e) {
            Toast.makeText(context, "华为设备安装异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            // An exception here is retried with the system installer, whose own failures lead on
            // to installWithFallback.
            installWithSystemInstaller(context, apkFile);
        }
    }

    /**
     * Used by default on devices that do not match isHuaweiDevice, and as the retry after
     * installViaHuawei throws.
     */
    private void installWithSystemInstaller(Context context, File apkFile) {
        try {
            Uri apkUri = FileProvider.getUriForFile(
                    context,
                    "com.selvito.air_pick_up_driver.fileprovider",
                    apkFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // When nothing can handle the intent, or an exception is thrown, it moves on to
            // installWithFallback.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                // new Handler() binds to the calling thread's looper, which is the main thread
                // when this comes from the receiver. The process exits 800 ms after the installer
                // starts.
                new Handler().postDelayed(() -> {
                    System.exit(0);
                }, 800);
            } else {
                Toast.makeText(context, "无法安装应用，请检查您的设备设置", Toast.LENGTH_SHORT).show();
                installWithFallback(context, apkFile);
            }
        } catch (Exception e) {
            Toast.makeText(context, "安装异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            installWithFallback(context, apkFile);
        }
    }

    /**
     * The last route before the manual guide; it does not end the process after starting the
     * installer.
     */
    private void installWithFallback(Context context, File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 (N) the package is shared through a content URI with read permission;
            // older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(
                        FileProvider.getUriForFile(
                                context,
                                "com.selvito.air_pick_up_driver.fileprovider",
                                apkFile),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(
                        Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If nothing can handle the intent, or an exception is thrown, the user is left with
            // showInstallGuide.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                Toast.makeText(context, "正在使用备用安装方式...", Toast.LENGTH_SHORT).show();
            } else {
                showInstallGuide(context);
            }
        } catch (Exception e) {
            Toast.makeText(context, "所有安装方式都失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            showInstallGuide(context);
        }
    }

    /**
     * Used both to choose the install route and to choose the guide text.
     */
    private boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // A match on either the manufacturer or the brand string is enough; the comparison ignores
        // case, and null values count as no match.
        return (manufacturer != null && (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR"))) || (brand != null && (brand.equalsIgnoreCase("HUAWEI") || brand.equalsIgnoreCase("HONOR")));
    }
}
