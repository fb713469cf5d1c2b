/*
 * Checks the server for a newer app version, downloads the APK through the system DownloadManager
 * and then launches the package installer. checkUpdate is the entry point: it fetches an AppConfig
 * and, depending on the version and force flag, calls startDownload directly or shows a
 * confirmation dialog first. startDownload enqueues the request, shows a progress dialog that a
 * background thread polls every 500 ms, and registers a receiver that validates the file and
 * starts installation on completion. Installation tries a chain of intents (installForHuawei or
 * installApk, then installFallback, then a guide dialog). The DownloadManager, download id and
 * progress dialog are static, so every UpdateHelper instance shares one current download.
 */
package com.pelvofen.netcar.update;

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
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.AppConfig;
import com.pelvofen.netcar.resp.AppQuery;

import java.io.File;

/**
 * 提供版本检查与提醒，下载分发APK，APP自动安装。
 *
 */
public class UpdateHelper {

    /**
     * Shared API service, taken once from the ApiClient singleton when the class loads and used
     * only by checkUpdate.
     */
    private static final ApiService apiService = ApiClient.getInstance().getService();
    /**
     * appConfig supplies the download URL, version text and description; context is cast to
     * Activity by the polling thread, so it must be an Activity when a download is started.
     */
    private final AppConfig appConfig;
    private final Context context;

    /**
     * Static and assigned in startDownload before showDownloadProgress and the receiver read them;
     * calling either of those first would leave downloadManager null and downloadId at its
     * previous value.
     */
    private static DownloadManager downloadManager;
    private static long downloadId;
    private static Dialog dialog;

    /**
     * Holds the config and context only; nothing happens until startDownload or showUpdateDialog
     * is called.
     */
    public UpdateHelper(AppConfig appConfig, Context context) {
        this.appConfig = appConfig;
        this.context = context;
    }

    /**
     * 显示进度对话框
     */
    private void showDownloadProgress() {
        // The dialog is stored in the static field so the polling thread's UI callbacks can
        // dismiss the same instance.
        dialog = new Dialog(context);
        dialog.setCancelable(true);

        // 把进度条布局放进来
        dialog.setContentView(R.layout.dialog_download_progress);

        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView textView = dialog.findViewById(R.id.textViewProgress);
        Button button = dialog.findViewById(R.id.buttonCancel);

        // With no URL the method returns before show() and before the polling thread starts, so no
        // progress is displayed.
        String downloadUrl = appConfig.getDownloadUrl();
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        // Cancel removes the download from DownloadManager and deletes any partial file at the
        // same path that startDownload targets.
        button.setOnClickListener(v -> {
            downloadManager.remove(downloadId);
            dialog.dismiss();
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (file.exists()) {
                file.delete();
            }

        });
        dialog.show();

        // 启动一个线程去轮询下载进度
        new Thread(() -> {
            // Any exception in the loop, including an interrupt during sleep, ends polling and
            // dismisses the dialog with an error toast.
            try {
                while (true) {
                    // A fresh query each pass, filtered to the single shared downloadId.
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    // No row means the download no longer exists (for example after Cancel removed
                    // it), which falls to the else branch and stops the thread.
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Success only dismisses the dialog here; starting installation is left to
                        // downloadReceiver.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // 下载完成，检查文件是否存在
                            String currentUrl = appConfig.getDownloadUrl();
                            // The file is re-derived from the current URL, so it must still match
                            // the name used when the request was enqueued.
                            if (currentUrl != null) {
                                String currentFileName = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
                                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentFileName);
                                // A zero-length file is treated the same as a missing one and
                                // reported as a failure.
                                if (file.exists() && file.length() > 0) {
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(context, "下载完成，准备安装...", Toast.LENGTH_SHORT).show();

                                    });
                                } else {
                                    // 文件为空或不存在，提示失败
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(context, "下载失败：文件为空或不存在", Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }
                            // Terminal states close the cursor and break out, ending the thread.
                            cursor.close();
                            break;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            ((Activity) context).runOnUiThread(() -> {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                            });
                            cursor.close();
                            break;
                        }
                        // 如果文件大小为未知，设置为不确定的进度
                        int soFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // Bytes are read as int; the percentage uses long arithmetic because soFar
                        // * 100 overflows int past about 21 MB, e.g. 30,000,000 * 100 =
                        // 3,000,000,000.
                        int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Example: soFar 3,000,000 of total 12,000,000 gives 25; a non-positive
                        // total with bytes already received gives -1 (indeterminate), and nothing
                        // received yet gives 0.
                        int progress = total > 0 ? (int) (soFar * 100L / total) : (soFar > 0 ? -1 : 0);
                        ((Activity) context).runOnUiThread(() -> {
                            // UI updates are posted to the main thread because this runs on the
                            // polling thread; progressBar and textView are captured from the
                            // dialog built above.
                            if (progress >= 0) {
                                progressBar.setProgress(progress);
                                textView.setText(progress + "%");
                            } else {
                                // 无法确定进度，显示为不确定的进度条
                                progressBar.setIndeterminate(true);
                                textView.setText("下载中...");
                            }
                        });
                    } else {
                        // The else branch breaks out of the loop here, so the close below only
                        // runs for non-terminal states.
                        if (cursor != null) {
                            cursor.close();
                        }
                        break;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Polling interval of 500 ms between status queries.
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, "下载进度更新异常", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }


    /**
     * 显示安装指导对话框
     */
    private void showInstallGuide(Context context) {
        // Last step of the install chain, shown when no installer activity resolves or the
        // fallback throws.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安装指导");

        // Generic checklist, replaced below when isHuaweiDevice matches.
        String message = "请检查以下设置：\n\n" +
                "1. 设置 > 安全 > 允许安装未知来源应用\n" +
                "2. 确保系统版本支持APK安装\n" +
                "3. 检查存储权限是否正常";

        if (isHuaweiDevice()) {
            message = "检测到您使用的是华为设备。\n\n如果当前处于纯净模式，请按以下步骤操作：\n\n" +
                    "1. 打开设置 > 安全\n" +
                    "2. 关闭'纯净模式'\n" +
                    "3. 打开'允许安装未知来源应用'\n" +
                    "4. 重新尝试更新\n\n或者您可以手动下载安装包并在文件管理器中手动安装。";
        }

        builder.setMessage(message);
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        // Opens the system security settings in a new task; failure to start it is caught and
        // reported with a toast instead of crashing.
        builder.setNegativeButton("打开设置", (dialog, which) -> {
            try {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "无法打开设置页面", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Title uses getCurrentVersion; when getUpdateDescription is null a fixed message is shown
     * instead, and choosing the positive button starts the download.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = "发现新版本 " + appConfig.getCurrentVersion();
        String message = appConfig.getUpdateDescription() != null ? appConfig.getUpdateDescription() : "请更新应用以获得最新功能和改进，当前版本：1.2.8.5";
        builder.setTitle(title).setMessage(message).setPositiveButton("更新", (dialog, which) -> {
            startDownload();
        }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Registered by startDownload for download-complete broadcasts and unregisters itself after
     * handling the matching download id.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other downloads carry other ids and are ignored by the comparison
            // below, keeping the receiver registered.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == completeDownloadId) {
                // 查询下载状态
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // If the row is gone the receiver skips the status checks but still unregisters.
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // On success the file must exist with a positive length before installApkFile
                    // runs its own size checks.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String downloadUrl = appConfig.getDownloadUrl();
                        if (downloadUrl != null) {
                            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                            File file = new File(UpdateHelper.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                            // The file path is built from the outer context, while toasts and
                            // installation use the context passed to onReceive.
                            if (!file.exists() || file.length() <= 0) {
                                Toast.makeText(context, "下载的文件无效，请检查下载地址", Toast.LENGTH_SHORT).show();
                            } else {
                                installApkFile(context);
                            }
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String reasonText;
                        // Maps DownloadManager error reason codes to user messages; any unlisted
                        // code, such as an HTTP status, falls to the default text.
                        switch (reason) {
                            case DownloadManager.ERROR_CANNOT_RESUME:
                                reasonText = "下载无法恢复";
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                reasonText = "找不到存储设备";
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                reasonText = "文件已存在";
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                reasonText = "文件错误";
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                reasonText = "HTTP数据错误";
                                break;
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                reasonText = "存储空间不足";
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                reasonText = "重定向次数过多";
                                break;
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                reasonText = "HTTP状态码错误";
                                break;
                            default:
                                reasonText = "未知错误";
                                break;
                        }
                        Toast.makeText(context, reasonText + "，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                }
                // Unregistering is attempted once per matching broadcast; any exception, such as
                // when already unregistered, is ignored.
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Order matters: cleanup, enqueue, then the progress dialog and receiver, both of which depend
     * on the static downloadManager and downloadId set here.
     */
    private void startDownload() {
        // Assigned on every call, replacing the shared static instance.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String downloadUrl = appConfig.getDownloadUrl();
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same slash-based naming as showDownloadProgress, receiver and installApkFile, so all
        // four resolve to the same file.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        // 清理旧文件
        cleanOldFiles(fileName);
        // cleanOldFiles runs first so a leftover file of the same name is removed before
        // DownloadManager writes to that path.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appConfig.getDownloadUrl()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the app-specific external Downloads directory, the same directory every other
        // method reads from.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.addRequestHeader("User-Agent", "AndroidApp");
        // Allows Wi-Fi and mobile data but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle("应用更新");
        request.setDescription("正在下载新版本...");
        try {

            // A non-positive id is treated as an enqueue failure, and the exception path likewise
            // returns before the dialog and receiver are set up.
            downloadId = downloadManager.enqueue(request);
            // 检查下载是否成功加入队列
            if (downloadId <= 0) {
                Toast.makeText(context, "下载请求失败", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(context, "下载请求异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The receiver is registered only after a successful enqueue.
        showDownloadProgress();
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * 检测更新：有新版本时，强制更新直接下载，否则弹出更新对话框。
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context) {
        // Asynchronous request; onSuccess runs later with the server's AppConfig and builds a
        // helper bound to the caller's context.
        apiService.getAppConfig(AppQuery.toMap()).enqueue(new EntityHttpCallback<AppConfig>(context, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<AppConfig> response) {
                UpdateHelper updateHelper = new UpdateHelper(response.getData(), context);

                // Versions are compared against the fixed value 41; anything equal or lower
                // reports that the app is current.
                if (response.getData().getVersionCode() > 41) {
                    // 判断是否为强制更新
                    if (Boolean.TRUE.equals(response.getData().getIsForceUpdate())) {
                        updateHelper.startDownload();
                    } else {
                        updateHelper.showUpdateDialog();
                    }
                } else {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 清理旧文件
     */
    private void cleanOldFiles(String fileName) {
        // A null or missing directory skips all cleanup.
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null && downloadDir.exists()) {
            // 删除同名旧文件
            File oldFile = new File(downloadDir, fileName);
            // The toast appears only when an existing same-name file is actually deleted.
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    Toast.makeText(context, "已清理旧版本文件", Toast.LENGTH_SHORT).show();
                }

            }
            // 删除其他可能的旧APK文件
            File[] files = downloadDir.listFiles();
            // Deletes every other .apk in the directory, keeping only the target name, which has
            // already been removed above.
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".apk") && !file.getName().equals(fileName)) {
                        file.delete();

                    }
                }
            }
            // 删除临时文件
            if (files != null) {
                // Reuses the same listing to remove .tmp and .part files left by earlier
                // downloads.
                for (File file : files) {
                    if (file.isFile() && (file.getName().endsWith(".tmp") || file.getName().endsWith(".part"))) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * APK安装 - 校验文件后按设备类型选择安装方式
     */
    private void installApkFile(Context context) {
        // Runs only after a successful completion broadcast and re-validates the file before
        // choosing an installer path.
        String downloadUrl = appConfig.getDownloadUrl();
        if (downloadUrl == null) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Must produce the same name as startDownload, otherwise the existence check below fails.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        // The directory comes from the outer context; the context parameter is used only for
        // toasts and intents.
        File file = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (!file.exists()) {
            Toast.makeText(context, "APK文件不存在，下载可能失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Size checks delete files that are empty or below 100 * 1024 = 102,400 bytes, so a later
        // retry starts clean.
        long fileSize = file.length();
        if (fileSize <= 0) {
            Toast.makeText(context, "下载的APK文件无效（文件大小为0），请重新下载", Toast.LENGTH_SHORT).show();
            file.delete();
            return;
        }
        if (fileSize < 100 * 1024) {
            Toast.makeText(context, "下载的文件过小，可能不是有效的APK文件", Toast.LENGTH_SHORT).show();
            file.delete();
            return;
        }
        // Size is shown in whole MB via integer division, e.g. 15,728,640 bytes shows 15.
        Toast.makeText(context, "APK文件下载完成，大小：" + (fileSize / 1024 / 1024) + "MB", Toast.LENGTH_SHORT).show();

        // 检查是否是华为设备
        if (isHuaweiDevice()) {
            installForHuawei(context, file);
        } else {
            installApk(context, file);
        }
    }

    /**
     * 华为设备特别安装方法
     */
    private void installForHuawei(Context context, File file) {
        // Failures here fall back to installApk rather than straight to installFallback, so this
        // path can try up to three intents.
        try {
            // 使用内容URI
            Uri apkUri = FileProvider.getUriForFile(context, "com.pelvofen.netcar.fileprovider", file);

            // Uses the same FileProvider authority as installApk; an unconfigured authority or
            // directory makes getUriForFile throw into the catch below.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags; the grant flags are added afterwards so they
            // are kept.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 华为设备特殊处理：添加这些flag
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            // 清除显式组件和包名
            intent.setComponent(null);
            // With no component or package set, the installer is found by implicit resolution on
            // the data and MIME type.
            intent.setPackage(null);

            // If nothing resolves, installFallback is tried; this path never calls System.exit
            // after starting the installer.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Toast.makeText(context, "检测到华为设备，使用专用安装方式", Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            } else {
                // 如果第一种方式失败，尝试备用方案
                installFallback(context, file);
            }
        } catch (Exception e) {
            Toast.makeText(context, "华为设备安装异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            // 尝试备用方案
            installApk(context, file);
        }
    }

    /**
     * APK安装 - 主方法
     */
    private void installApk(Context context, File file) {
        // Standard path: start the installer and then end the process; an unresolved intent or an
        // exception moves on to installFallback.
        try {
            // 使用FileProvider获取URI
            Uri apkUri = FileProvider.getUriForFile(context, "com.pelvofen.netcar.fileprovider", file);
            // The content URI plus read and write grants let the installer read the file from
            // app-private storage.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 添加权限标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // 检查Intent是否可解析
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                // The process is killed 800 ms after launching the installer; this uses the
                // calling thread's Looper, which is the main thread when reached from the
                // receiver.
                new Handler().postDelayed(() -> System.exit(0), 800); // 关闭APP
            } else {
                Toast.makeText(context, "无法安装应用，请检查您的设备设置", Toast.LENGTH_SHORT).show();
                installFallback(context, file);
            }

        } catch (Exception e) {
            Toast.makeText(context, "安装异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            installFallback(context, file);
        }
    }

    /**
     * 备用安装方法
     */
    private void installFallback(Context context, File file) {
        // Final intent attempt before showInstallGuide; unlike installApk it does not terminate
        // the app after starting the installer.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // 根据Android版本使用不同的URI处理方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 (N) a content URI with a read grant is used; older versions get a
                // plain file URI instead.
                Uri apkUri = FileProvider.getUriForFile(context, "com.pelvofen.netcar.fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Nothing resolving, or any exception, ends at the guide dialog.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                Toast.makeText(context, "正在使用备用安装方式...", Toast.LENGTH_SHORT).show();
            } else {
                showInstallGuide(context);
            }
        } catch (Exception e) {
            // Exceptions here, such as a failing getUriForFile, show a toast and then the guide.
            Toast.makeText(context, "所有安装方式都失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            showInstallGuide(context);
        }
    }

    /**
     * 判断是否是华为设备
     */
    private boolean isHuaweiDevice() {
        // Either the manufacturer or the brand matching is enough.
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;

        // Case-insensitive comparison against the two listed names; null fields are skipped, so a
        // device reporting neither value returns false.
        return (manufacturer != null && (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR"))) || (brand != null && (brand.equalsIgnoreCase("HUAWEI") || brand.equalsIgnoreCase("HONOR")));
    }
}
