/*
 * Covers the vehicle-condition upload and view screens. Four buttons each open the camera and the
 * picture is uploaded to the backend's object store; once all four uploads succeed, submit stores
 * a record whose URLs the view screen then loads through Glide. The helpers supply the outside
 * world in the order the screen needs it. cameraReady grants permission and waits for the upload
 * client, request and answerCamera answer the camera intent by writing the picture to the screen's
 * FileProvider URI, and served and shows check what Glide finally drew. VirtualAuthJobTest reuses
 * several of these helpers.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelvofen.netcar.activity.VehicleConditionUploadActivity;
import com.pelvofen.netcar.activity.VehicleConditionViewActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Job 15, vehicle condition: four photos from the camera, uploaded to OSS, submitted, then viewed. */
@RunWith(RobolectricTestRunner.class)
public class VehicleConditionJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Camera permission granted (storage is granted at the device's start), a camera app installed, and the screen's OSS credentials arrived. */
    static void cameraReady(Activity screen) {
        // Grants only the camera, and the denied-permission case in the second test relies on this
        // not having run yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.installCamera();
        // Uploads need this client, which exists only once the credentials have loaded; a photo
        // taken earlier would race it.
        AppHost.waitFor(() -> AppHost.field(AppHost.field(screen, "uploader"), "ossClient") != null);
    }

    /** The latest request for a result with this action (what earlier screens started is skipped). */
    static ShadowActivity.IntentForResult request(Activity screen, String action) {
        // Each call consumes entries from the shadow's queue, so a request that was skipped is
        // gone.
        ShadowActivity.IntentForResult req;
        do {
            req = shadowOf(screen).getNextStartedActivityForResult();
        } while (req != null && !action.equals(req.intent.getAction()));
        // Fails with the action named, rather than with a null pointer further on.
        assertTrue("no request for " + action, req != null);
        return req;
    }

    /** The file behind a content Uri of the app's FileProvider (the roots of res/xml/file_paths.xml). */
    static File providedFile(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        String root = segments.get(0);
        // Maps the first path segment to a root directory, and any other root falls back to
        // external storage; for example, external_files/Download/a.apk resolves to
        // getExternalFilesDir(null)/Download/a.apk.
        File dir = "external_files".equals(root) ? context.getExternalFilesDir(null)
                : "files".equals(root) ? context.getFilesDir()
                : "cache".equals(root) ? context.getCacheDir() : Environment.getExternalStorageDirectory();
        return new File(dir, String.join("/", segments.subList(1, segments.size())));
    }

    /** Answers the camera request the screen made: writes the picture where it asked, returns RESULT_OK. */
    static void answerCamera(Activity screen, byte[] picture) {
        ShadowActivity.IntentForResult req = request(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries no data; the screen reads the picture from the EXTRA_OUTPUT
        // file, so the file must be written before the result is sent.
        AppHost.write(providedFile(screen, req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), picture);
        shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, null);
    }

    static void takePhoto(Activity screen, int rgb) {
        // A solid 1600 by 1200 image, so the view check can compare a single pixel.
        answerCamera(screen, AppHost.jpeg(1600, 1200, rgb));
    }

    private static Bitmap bitmap(Activity screen, int id) {
        Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
        // Null when the view holds no bitmap, for example a placeholder of another drawable type.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The picture the view was given has arrived (its Glide request is complete, not a placeholder or error). */
    static boolean served(Activity screen, int id) {
        // A new target on the same view reads the request Glide tagged that view with.
        Request request = new DrawableImageViewTarget(screen.findViewById(id)).getRequest();
        return request != null && request.isComplete() && bitmap(screen, id) != null;
    }

    /** The view shows a photo taken in this colour (within JPEG's error). */
    static boolean shows(Activity screen, int id, int rgb) {
        Bitmap b = bitmap(screen, id);
        if (b == null) {
            return false;
        }
        // A pixel near the corner of a solid image; shifts 0, 8 and 16 compare blue, green and
        // red. For 0xCC3333, a red channel of 190 differs from 204 by 14, within 24.
        int p = b.getPixel(2, 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((p >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    /** URLs of the objects the OSS stand-in now holds under this directory, in upload order. */
    static List<String> uploadedUrls(String dir) {
        List<String> urls = new ArrayList<>();
        // Matches the directory as a substring of the key, so "photograph/" catches every driver's
        // photos; the order is the JSON object's insertion order.
        for (Map.Entry<String, JsonElement> e : Backend.get().state().getAsJsonObject("ossObjects").entrySet()) {
            if (e.getKey().contains(dir)) {
                urls.add(e.getValue().getAsJsonObject().get("url").getAsString());
            }
        }
        return urls;
    }

    /**
     * The four arrays line up by index: button, photo colour, toast label.
     */
    static final int[] BUTTONS = {R.id.btn_front_left_45, R.id.btn_front_right_45, R.id.btn_back_seat, R.id.btn_front_seat};
    static final int[] COLOURS = {0xCC3333, 0x33AA33, 0x3333CC, 0xCCAA22};
    static final String[] LABELS = {"车辆左前斜45度", "车辆右前斜45度", "车后座", "车前座"};

    /** The upload screen as the Me page opens it for a driver without today's check. */
    static Activity upload() {
        AppHost.login("13800000003", "Abc123456");
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), VehicleConditionUploadActivity.class));
    }

    static JsonArray records() {
        // Index 2 in drivers is taken to be the driver that upload logs in.
        return Backend.get().state().getAsJsonArray("drivers").get(2).getAsJsonObject().getAsJsonArray("vehicleConditions");
    }

    static void tap(Activity screen, int id) {
        AppHost.tap(screen.findViewById(id));
    }

    @Test
    public void fourPhotosAreUploadedSubmittedAndThenShown() {
        Activity screen = upload();
        assertEquals("车况拍照", AppHost.text(screen, R.id.tv_title));
        cameraReady(screen);
        for (int i = 0; i < 4; i++) {
            // One slot at a time: tap, answer the camera, then wait for the success toast before
            // the next slot.
            tap(screen, BUTTONS[i]);
            takePhoto(screen, COLOURS[i]);
            AppHost.waitToast(LABELS[i] + "上传成功");
            assertEquals("重新拍照", AppHost.text(screen, BUTTONS[i]));
        }
        // Exactly four objects under this driver's directory, in the order taken, which the record
        // fields must follow.
        List<String> urls = uploadedUrls("photograph/D1003/");
        assertEquals(4, urls.size());
        assertEquals("提交车况信息", AppHost.text(screen, R.id.btn_submit));

        tap(screen, R.id.btn_submit);
        AppHost.waitToast("车况提交成功");
        assertTrue(screen.isFinishing());
        JsonObject record = records().get(0).getAsJsonObject();
        // Field names in the same order as BUTTONS.
        String[] fields = {"leftAnglePic", "rightAnglePic", "backSeatImageUrl", "frontSeatImageUrl"};
        for (int i = 0; i < 4; i++) {
            assertEquals(urls.get(i), record.get(fields[i]).getAsString());
        }

        Activity main = MePageJobTest.meTab("13800000003", "王志强");
        Activity view = AppHost.open(MePageJobTest.tap(main, R.id.rl_vehicle_condition));
        assertEquals(VehicleConditionViewActivity.class, view.getClass());
        assertEquals("车况查看", AppHost.text(view, R.id.tv_title));
        assertEquals("上传时间：" + record.get("uploadTime").getAsString(), AppHost.text(view, R.id.tv_upload_time));
        int[] images = {R.id.iv_front_left_45, R.id.iv_front_right_45, R.id.iv_back_seat, R.id.iv_front_seat};
        for (int i = 0; i < 4; i++) {
            int n = i;
            // n is copied for the lambda; each image must be fully loaded and show the colour
            // taken for its slot.
            AppHost.waitFor(() -> served(view, images[n]) && shows(view, images[n], COLOURS[n]));
        }
    }

    @Test
    public void submitNeedsFourPhotosAllUploaded() {
        Activity screen = upload();
        // Submitting from the title bar with no photos is refused before any upload check.
        tap(screen, R.id.tv_right_operation);
        assertEquals("请先完成所有4张图片的拍摄", ShadowToast.getTextOfLatestToast());

        tap(screen, BUTTONS[0]);
        // Request code 100 with both permissions denied: the screen refuses and opens no camera.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能拍照", ShadowToast.getTextOfLatestToast());

        cameraReady(screen);
        // the storage credentials run out: OSS refuses the photos
        for (Map.Entry<String, JsonElement> e : Backend.get().state().getAsJsonObject("ossCredentials").entrySet()) {
            // Every credential entry is changed, whichever one the screen holds.
            e.getValue().getAsJsonObject().addProperty("expirationTime", 0);
        }
        for (int i = 0; i < 4; i++) {
            tap(screen, BUTTONS[i]);
            takePhoto(screen, COLOURS[i]);
            AppHost.waitToast(LABELS[i] + "上传失败，请检查网络后重试");
        }
        // The button stays enabled, and the refusal comes from the upload check when it is tapped.
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
        tap(screen, R.id.btn_submit);
        String refused = ShadowToast.getTextOfLatestToast();
        // The toast lists each photo that has not been uploaded; only the front-seat entry and the
        // fixed opening and closing text are checked.
        assertTrue(refused, refused.startsWith("以下图片还未上传成功：") && refused.contains("• 车前座") && refused.endsWith("请等待上传完成或重新拍照"));
        assertEquals(0, records().size());
        assertEquals(0, uploadedUrls("photograph/").size());
    }
}
