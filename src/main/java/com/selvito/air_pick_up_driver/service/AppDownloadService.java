/*
 * Downloads a file over HTTP on the IntentService worker thread, showing percentage progress in a
 * notification and reporting it to an optional ResultReceiver, then launches an install view of
 * the saved file. onHandleIntent reads the "receiver" and "downloadurl" extras, streams the body
 * into the app's download directory, and calls showProgress only when the whole percent changes.
 * onDestroy sets the cancelled flag, which the copy loop checks after each read and answers
 * through cancelDownload, deleting the partial file. Any failure is logged and a toast is posted
 * on the main thread; both streams are closed in finally.
 */
package com.selvito.air_pick_up_driver.service;

import common.util.io.storage.StoragePaths;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;

import utility.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadService extends IntentService {

    /**
     * Target file of the current download, set once the name is known and read by cancelDownload
     * to delete a partial file.
     */
    private File apkFile;
    /**
     * Set by onDestroy and checked by the copy loop after every read.
     */
    private boolean cancelled;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private ResultReceiver resultReceiver;

    public AppDownloadService() {
        super("AppDownloadService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The receiver is optional; showProgress skips sending when it is null.
        resultReceiver = intent.getParcelableExtra("receiver");
        String downloadUrl = intent.getStringExtra("downloadurl");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // The notification title and small icon come from the application's own label and icon.
        String name = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(name).setSmallIcon(icon);

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Asking for identity encoding keeps the body uncompressed, so getContentLength
            // matches the bytes actually read, which the percentage depends on.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            long bytetotal = connection.getContentLength();
            long bytesum = 0;
            int byteread = 0;
            inputStream = connection.getInputStream();
            File downloadDir = StoragePaths.getDownloadDir(this);
            // The file name is everything after the last slash of the URL, query string included;
            // for example ".../files/driver.apk" gives "driver.apk", and an existing file of that
            // name is overwritten.
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
            apkFile = new File(downloadDir, fileName);
            LogUtils.e("download:" + apkFile.getAbsolutePath());
            fileOutputStream = new FileOutputStream(apkFile);

            byte[] buffer = new byte[10 * 1024];
            int previous_progress = 0;

            // Cancellation is tested after each read, so up to one 10 KiB buffer is read but not
            // written; the early return still runs finally and closes both streams.
            while ((byteread = inputStream.read(buffer)) != -1) {

                if (cancelled) {
                    cancelDownload();
                    return;
                }

                bytesum += byteread;
                fileOutputStream.write(buffer, 0, byteread);
                // Multiplying by 100 as a long before dividing avoids int overflow and keeps whole
                // percents: 5,120 of 20,480 bytes gives 512,000 / 20,480 = 25.
                int progress = (int) (100L * bytesum / bytetotal);

                // Updates go out only when the integer percent changes, so about 100 per download
                // instead of one per buffer.
                if (progress != previous_progress) {
                    showProgress(progress);
                }
                previous_progress = progress;
            }
            LogUtils.i("download success");
            // setProgress(0, 0, false) removes the progress bar from the notification.
            notificationBuilder.setContentText(getString(2131886350)).setProgress(0, 0, false);
            Uri uri;
            String type;

            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", apkFile);
                installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                type = getApplicationContext().getContentResolver().getType(uri);
            } else {
                uri = Uri.fromFile(apkFile);
                type = "application/vnd.android.package-archive";
            }
            installApkIntent.setDataAndType(uri, type);
            UIUtils.collapseStatusBar(getApplicationContext());
            // All of this app's notifications, the progress one included, are cleared before the
            // installer starts.
            notificationManager.cancelAll();
            startActivity(installApkIntent);
        } catch (Exception e) {
            Log.e("AppDownloadService", "download apk file error", e);
            // The toast is posted to the main thread because onHandleIntent runs on a worker
            // thread.
            UIUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showInfoToast(AppDownloadService.this, UIUtils.getStringById(2131886345));
                }
            });

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showProgress(int progress) {
        notificationBuilder.setContentText(getString(2131886347, progress))
                .setProgress(100, progress, false);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationBuilder.setContentIntent(contentIntent);
        // Notification id 0 is reused, so each call replaces the same progress notification
        // instead of adding a new one.
        notificationManager.notify(0, notificationBuilder.build());

        Bundle bundle = new Bundle();
        // Receivers get result code 0 and the percent under the key "download_progress".
        bundle.putInt("download_progress", progress);
        if (resultReceiver != null)
            resultReceiver.send(0, bundle);

    }

    public void cancelDownload() {
        // With no file chosen yet there is nothing to delete, and the notification cleanup is
        // skipped as well.
        if (apkFile != null) {
            FileUtils.deleteFile(apkFile.getAbsolutePath());
            UIUtils.collapseStatusBar(getApplicationContext());
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before super so a copy loop still running stops at its next read.
        cancelled = true;
        super.onDestroy();
        LogUtils.i("ondestory service");
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtils.i("stopService");
        return super.stopService(name);
    }
}
