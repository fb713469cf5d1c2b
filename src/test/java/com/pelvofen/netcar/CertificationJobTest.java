/*
 * Robolectric tests for the My data screen and the three certificate screens it opens, run against
 * Backend state that is reset before each test. myData logs in as the first driver and waits for
 * the driver's name before returning, so every later check sees a loaded profile. The tests tap
 * rows with MePageJobTest.tap, open the Intent each tap returns, and check both the screen texts
 * and the backend JSON. One test replaces a licence photo and then syncs it with the right-hand
 * operation; the other covers the refusals: a denied camera permission and a picture just over 5M.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MyDataActivity;
import com.pelvofen.netcar.activity.NetCarAuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/** Job 13, my data and its certification screens: real name, car owner, ride-hailing licence (photo replaced, "更新"). */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobTest {
    /**
     * Runs before every test, so each test starts from a fresh AppHost.backend() whatever an
     * earlier test changed.
     */
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    static JsonObject wyc() {
        // The "wyc" object of the first driver is read again on every call, so an assertion sees
        // the state after the latest request rather than an early snapshot.
        return Backend.get().state().getAsJsonArray("drivers").get(0).getAsJsonObject().getAsJsonObject("wyc");
    }

    /** My data as the Me page opens it, once the profile is on it. */
    static Activity myData() {
        AppHost.login("13800000001", "Abc123456");
        Activity data = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class));
        // Waiting for the name is the method's guarantee; without it the texts could be collected
        // before the profile answer arrives and the checks would fail at random.
        AppHost.waitFor(() -> "张建国".equals(AppHost.text(data, R.id.tv_driver_name)));
        return data;
    }

    /** Picks "拍照" in the licence screen's source dialog for the tapped picture. */
    static void takeWith(Activity screen, int picture) {
        screen.findViewById(picture).performClick();
        // Item 0 of the latest alert dialog is taken as the camera choice; this works only if the
        // click on the picture has just shown that dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void myDataShowsTheCertificatesAndTheLicenceScreenReplacesAPhoto() {
        Activity data = myData();
        List<String> seen = AppHost.texts(data);
        for (String s : new String[]{"13800000001", "深圳市", "深圳示例汽车服务有限公司", "粤B12345"}) {
            // The message lists every text on screen, so a failure shows what was there instead of
            // the expected value.
            assertTrue(s + " in " + seen, seen.contains(s));
        }

        Activity realName = AppHost.open(MePageJobTest.tap(data, R.id.rl_name));
        assertTrue(AppHost.texts(realName).contains("实名认证"));
        // Both ID-card sides must be loaded from the backend before the next screen is opened, so
        // a slow image cannot be mistaken for a missing one.
        AppHost.waitFor(() -> VehicleConditionJobTest.served(realName, R.id.iv_positive) && VehicleConditionJobTest.served(realName, R.id.iv_reverse_side));

        Activity owner = AppHost.open(MePageJobTest.tap(data, R.id.rl_authentication));
        for (int id : new int[]{R.id.iv_driver_license_positive, R.id.iv_driver_license_reverse_side, R.id.iv_driving_license_positive,
                R.id.iv_driving_license_reverse_side, R.id.iv_car_positive, R.id.iv_car_reverse_side}) {
            // Each of the six pictures is waited for in turn; id is a fresh variable on every
            // pass, which the lambda needs.
            AppHost.waitFor(() -> VehicleConditionJobTest.served(owner, id));
        }
        Intent dial = MePageJobTest.tap(owner, R.id.tv_call_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // tap returns the Intent the click started; the service number arrives as a tel: URI on a
        // dial action, not a direct call.
        assertEquals("tel:400-800-1234", dial.getDataString());

        NetCarAuthenticationActivity licence = (NetCarAuthenticationActivity) AppHost.open(MePageJobTest.tap(data, R.id.rl_wyc_auth));
        assertTrue(AppHost.texts(licence).contains("网约车资料"));
        AppHost.waitFor(() -> VehicleConditionJobTest.served(licence, R.id.iv_driving_license_positive));
        // cameraReady comes before takeWith, so choosing the camera opens it at once instead of
        // asking for permission; takePhoto answers with a solid 0xCC3333 picture, and waiting for
        // that colour proves the new photo replaced the old one.
        VehicleConditionJobTest.cameraReady(licence);
        takeWith(licence, R.id.iv_driving_license_positive);
        VehicleConditionJobTest.takePhoto(licence, 0xCC3333);
        AppHost.waitFor(() -> VehicleConditionJobTest.shows(licence, R.id.iv_driving_license_positive, 0xCC3333));
        // The first object uploaded under the driver's certificate prefix is the URL the sync must
        // store.
        String url = VehicleConditionJobTest.uploadedUrls("certificate/D1001/").get(0);
        // The upload alone leaves the record unchanged: the backend still holds its seeded /img/
        // picture.
        assertTrue(wyc().get("drivingLicenseHomepage").getAsString().contains("/img/"));

        // Only this button sends the record; after the success toast, drivingLicenseHomepage holds
        // the uploaded URL while qualificationsPic, which was not retaken, keeps its seeded
        // picture.
        licence.findViewById(R.id.tv_right_operation).performClick();
        AppHost.waitToast("同步成功");
        assertEquals(url, wyc().get("drivingLicenseHomepage").getAsString());
        assertTrue(wyc().get("qualificationsPic").getAsString().contains("/img/qualification_d1001"));
    }

    @Test
    public void theLicenceScreenRefusesAPhotoOver5MAndAskingWithoutTheCamera() {
        Activity data = myData();
        data.findViewById(R.id.rl_phone).performClick();
        // The phone row does not open a screen; it only shows a toast.
        AppHost.waitFor(() -> "暂不支持更换手机号".equals(AppHost.toast()));

        NetCarAuthenticationActivity licence = (NetCarAuthenticationActivity) AppHost.open(MePageJobTest.tap(data, R.id.rl_wyc_auth));
        takeWith(licence, R.id.iv_driver_cyzgz_positive);
        // With the camera not made ready, choosing it leads to a permission request; the test
        // answers request code 100 with a denial by calling the callback directly.
        licence.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能拍照", ShadowToast.getTextOfLatestToast());

        VehicleConditionJobTest.cameraReady(licence);
        takeWith(licence, R.id.iv_driver_cyzgz_positive);
        // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte over the limit, so the boundary itself
        // is tested.
        VehicleConditionJobTest.answerCamera(licence, new byte[5 * 1024 * 1024 + 1]);
        assertEquals("图片大小不能超过5M，请重新选择", ShadowToast.getTextOfLatestToast());
        // An empty "ossObjects" proves the oversized picture was refused before any upload began.
        assertEquals(0, Backend.get().state().getAsJsonObject("ossObjects").size());
    }
}
