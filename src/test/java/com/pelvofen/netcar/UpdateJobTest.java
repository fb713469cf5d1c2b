/*
 * Exercises the update check from the settings screen. The backend's appConfig.android entry
 * decides whether a newer version is offered, the app enqueues the APK with the system
 * DownloadManager, and on completion it hands the file to a package installer through its
 * FileProvider. Robolectric's DownloadManager fetches nothing, so serveDownload does that work. It
 * looks up the queued request by the id the app stored in UpdateHelper's static downloadId,
 * fetches the URL over HTTP, writes the destination, sets the status and sends the completion
 * broadcast. Tests must wait for the request to be queued before reading that id.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.SettingActivity;
import com.pelvofen.netcar.update.UpdateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 24, app update: the check against app/config, the dialog, the APK download and the hand-over to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * MIME type the installer filter accepts and that the install intent must carry.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
        // The system's download ids are row ids from 1; Robolectric's count from 0, which the app reads as a failed enqueue.
        AppHost.set(ShadowDownloadManager.class, null, "queueCounter", 0L);
    }

    /**
     * Live backend config for Android; edits here are seen by the app's next check.
     */
    private static JsonObject config() {
        return Backend.get().state().getAsJsonObject("appConfig").getAsJsonObject("android");
    }

    /**
     * Read reflectively from a static field, so it holds the id of the most recent enqueue only.
     */
    private static long downloadId() {
        return (long) AppHost.field(UpdateHelper.class, null, "downloadId");
    }

    /**
     * Number of requests the shadow DownloadManager has received; tests wait for it to reach 1.
     */
    private static int requests(Activity screen) {
        return ((ShadowDownloadManager) Shadow.extract(screen.getSystemService(DownloadManager.class))).getRequestCount();
    }

    /** The host's download service: fetches the request's URL, writes the destination, reports completion. */
    private static File serveDownload(Activity screen, long id) throws Exception {
        DownloadManager.Request request = ((ShadowDownloadManager) Shadow.extract(screen.getSystemService(DownloadManager.class))).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        // The app chose this destination path, and the file is written exactly there so that the
        // app finds it.
        File file = new File(shadow.getDestination().getPath());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(shadow.getUri().toString()).build()).execute()) {
            // Any non-200 answer is reported as STATUS_FAILED and no file is written.
            if (r.code() == 200) {
                // The destination directories may not exist yet; Files.copy fails if the file
                // already exists, so each download needs a fresh path.
                file.getParentFile().mkdirs();
                try (InputStream in = r.body().byteStream()) {
                    Files.copy(in, file.toPath());
                }
                // Total size and bytes so far are set equal so the download reads as complete.
                shadow.setTotalSize(file.length());
                shadow.setBytesSoFar(file.length());
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
        // The broadcast carries the id, which the app matches against the one it stored.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Delivers the broadcast without moving the clock: the app ends the process 800 ms after the hand-over.
        AppHost.idle();
        return file;
    }

    /** The host's package installer: an activity that views APKs from content URIs. */
    private static void installInstaller() {
        // Without a resolvable matching activity, the app's ACTION_VIEW for a content APK would
        // have no handler.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Scheme and type together match what the app sends: a content URI typed as an APK.
        filter.addDataScheme("content");
        try {
            filter.addDataType(APK);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    private static Intent installerIntent(Activity screen) {
        // Drains the started-activity queue, skipping other launches, and returns the first view
        // intent, or null if there is none.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        installInstaller();
        SettingActivity settings = (SettingActivity) SettingsJobTest.fromMeTab(SettingsJobTest.PHONE, R.id.rl_setting);
        settings.findViewById(R.id.rl_version).performClick();
        // The dialog title carries the offered version name, which comes from the backend config.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.4.3".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 优化订单大厅筛选\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        // The positive button starts the download; the request count confirms exactly one enqueue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> requests(settings) == 1);

        long id = downloadId();
        File apk = serveDownload(settings, id);
        assertEquals("netcar-driver-1.4.3.apk", apk.getName());
        // Over 100 KiB, so it passes the size check that the failed-download test trips.
        assertTrue(apk.length() > 100 * 1024);
        Intent install = installerIntent(settings);
        assertNotNull(install);
        assertEquals(APK, install.getType());
        // Only the paths are compared: external_files/Download followed by the file name under the
        // app's FileProvider.
        assertEquals(Uri.parse("content://com.pelvofen.netcar.fileprovider/external_files/Download/netcar-driver-1.4.3.apk").getPath(),
                install.getData().getPath());
        // The installer can read the file only because the intent grants read permission on the
        // URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver leads back to the downloaded file, shown by
        // the equal lengths.
        assertEquals(apk.length(), RuntimeEnvironment.getApplication().getContentResolver().openAssetFileDescriptor(install.getData(), "r").getLength());
    }

    /** Same version: "当前已是最新版本"; a forced update downloads at once; a download that is no APK (an error page) is refused. */
    @Test
    public void sameVersionForcedUpdateAndFailedDownload() throws Exception {
        SettingActivity settings = (SettingActivity) SettingsJobTest.fromMeTab(SettingsJobTest.PHONE, R.id.rl_setting);
        // versionCode 41 makes the check report that the app is already up to date.
        config().addProperty("versionCode", 41);
        UpdateHelper.checkUpdate(settings);
        AppHost.waitToast("当前已是最新版本");

        config().addProperty("versionCode", 43);
        // A forced update skips the dialog, so only the request count shows that the download
        // started.
        config().addProperty("isForceUpdate", true);
        // The .bin served here is too small for the app's APK size check.
        config().addProperty("downloadUrl", Backend.get().baseUrl() + "download/netcar-driver-1.4.4.bin");
        settings.findViewById(R.id.rl_version).performClick();
        AppHost.waitFor(() -> requests(settings) == 1);
        File file = serveDownload(settings, downloadId());
        assertEquals("下载的文件过小，可能不是有效的APK文件", AppHost.toast());
        // The app deletes the rejected file and starts no installer.
        assertFalse(file.exists());
        assertNull(installerIntent(settings));
    }
}
