/*
 * Downloads a file from the URL in the start intent on the IntentService worker thread and saves
 * it under the download directory. Progress goes to a notification and, if one was supplied, to
 * the caller's ResultReceiver. On success it opens an install prompt for the file. onDestroy sets
 * a flag that the copy loop checks after each chunk, so it can stop and delete the partial file.
 */
package com.pelvofen.netcar.service;

import common.util.file.dir.DownloadDirs;

import android.app.IntentService;
import android.app.NotificationChannel;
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
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.utility.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadService extends IntentService {
    private static final String DOWNLOAD_CHANNEL_ID = "app_download";
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private ResultReceiver resultReceiver;
    private File downloadFile;
    /**
     * Set by onDestroy and read between chunk reads in onHandleIntent, where it triggers
     * cancelDownload and an early return.
     */
    private boolean destroyed;
    public AppDownloadService() {
        super("AppDownloadService");
    }

    /**
     * Refreshes notification 0 with a percent text and a 0–100 bar. If a receiver was passed in,
     * it also sends result code 0 with the percent under "download_progress".
     */
    private void updateProgress(int progress) {
        notificationBuilder.setContentText(getString(R.string.download_progress, progress))
                .setProgress(100, progress, false);
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(0, notificationBuilder.build());

        Bundle bundle = new Bundle();
        bundle.putInt("download_progress", progress);
        if (resultReceiver != null) {
            resultReceiver.send(0, bundle);
        }
    }

    /**
     * Does nothing until downloadFile has been assigned. After that it deletes the partial file,
     * collapses the status bar and clears all of this app's notifications.
     */
    public void cancelDownload() {
        if (downloadFile != null) {
            FileUtils.delete(downloadFile.getAbsolutePath());
            UIUtils.collapseStatusBar(getApplicationContext());
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        LogUtils.i("ondestory service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller passes the "receiver" and "downloadurl" extras; a missing receiver only skips
        // the progress callbacks.
        resultReceiver = intent.getParcelableExtra("receiver");
        String url = intent.getStringExtra("downloadurl");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, DOWNLOAD_CHANNEL_ID);
        int labelRes = getApplicationInfo().labelRes;
        String appName = getString(labelRes);
        // On API 26 and above, notifications need a registered channel with this id. Low
        // importance keeps progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID,
                    appName, NotificationManager.IMPORTANCE_LOW));
        }
        int appIcon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(appName)
                .setSmallIcon(appIcon);
        int count;
        int lastPercent = 0;
        FileOutputStream output = null;
        InputStream input = null;
        try {
            URL apkUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            long length = conn.getContentLength();
            long total = 0;

            input = conn.getInputStream();
            //创建文件
            File files=null;
            files = DownloadDirs.getDownloadDir(AppDownloadService.this);
            // Takes everything after the last '/' as the file name, so ".../a/app.apk" saves as
            // "app.apk"; any text after that slash, query included, becomes part of the name.
            String filename=url.substring(url.lastIndexOf("/")+1,url.length());
            downloadFile = new File(files,filename);
               LogUtils.e("download:"+downloadFile.getAbsolutePath());
            output = new FileOutputStream(downloadFile);

            byte data[] = new byte[1024*10];
            // Reads up to 10 KB per pass. Each pass first checks whether the service was
            // destroyed, so cancellation takes effect within one chunk.
            while ((count = input.read(data)) != -1) {
                if (destroyed) {
                    cancelDownload();
                    return;
                }
                total += count;
                output.write(data, 0, count);
                // Example: 512000 of 1024000 bytes gives 50. The notification is updated only when
                // the integer percent changes, so there are at most about one hundred updates.
                int percent = (int) (total * 100L / length);
                if (percent != lastPercent) {
                    updateProgress(percent);
                }
                lastPercent = percent;
            }
            LogUtils.i("download success");
            notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri downloadFileUri;
            String downloadType;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadFileUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", downloadFile);
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                downloadType = getApplicationContext().getContentResolver().getType(downloadFileUri);
            } else {
                downloadFileUri = Uri.fromFile(downloadFile);
                downloadType = "application/vnd.android.package-archive";
            }
            promptInstall.setDataAndType(downloadFileUri, downloadType);
            UIUtils.collapseStatusBar(getApplicationContext());
            notificationManager.cancelAll();
            startActivity(promptInstall);
        } catch (Exception e) {
            Log.e("AppDownloadService", "download apk file error", e);
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showInfoToast(AppDownloadService.this, UIUtils.getStringById(R.string.download_apk_error));
                }
            });
        } finally {
            // Runs on success, on error and also after the cancellation return, so both streams
            // are closed on every path.
            if(output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only logs, then delegates to the default behaviour.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtils.i("stopService");
        return super.stopService(name);
    }
}
