/*
 * Tests the real-name certification screen and the screen a driver without approved certificates
 * lands on after login. open builds the same intent the Me page would and waits until the screen's
 * certification status has loaded, because the enabled and visible states depend on it. The photo
 * arrives as an ACTION_GET_CONTENT result answered with a file URI. The screen compresses it into
 * photoFile, and the backend's virtualAuth entry for the driver records the submission. The last
 * test checks which certification screen login opens for several drivers, each in a different
 * state.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.CommonWebViewActivity;
import com.pelvofen.netcar.activity.DriverNoCertificationActivity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.VirtualAuthActivity;
import com.pelvofen.netcar.base_tools.ServerUrls;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import backend.Backend;

/** Job 14, virtual certification (VirtualAuthActivity), and the screen of a driver without certificates. */
@RunWith(RobolectricTestRunner.class)
public class VirtualAuthJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** The screen as the Me page opens it (VirtualAuthActivity.launch with the profile's phone, name, ID number). */
    static VirtualAuthActivity open(String phone, String name, String idCard) {
        // Login comes first, since the status load needs a session.
        AppHost.login(phone, "Abc123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualAuthActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("realName", name);
        intent.putExtra("idcard", idCard);
        VirtualAuthActivity screen = AppHost.open(intent);
        // Until the status result is set, the form's locked or open state is not final.
        AppHost.waitFor(() -> AppHost.field(screen, "checkResult") != null);
        return screen;
    }

    /** Answers the picker (Matisse stand-in: ACTION_GET_CONTENT) with a face photo file. */
    static void pickPhoto(Activity screen, File photo) {
        // Reuses the queue-draining lookup, so launches from earlier screens are skipped.
        ShadowActivity.IntentForResult req = VehicleConditionJobTest.request(screen, Intent.ACTION_GET_CONTENT);
        shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static JsonObject virtualAuth(int driver) {
        return Backend.get().state().getAsJsonArray("drivers").get(driver).getAsJsonObject().getAsJsonObject("virtualAuth");
    }

    static void tapSubmit(Activity screen) {
        AppHost.tap(screen.findViewById(R.id.btn_accept_sign));
    }

    @Test
    public void aFaceSubmissionGoesToReview() throws Exception {
        VirtualAuthActivity screen = open("13800000001", "张建国", "440301198805121234");
        assertEquals("13800000001", AppHost.text(screen, R.id.tv_bind_phone));
        // A driver who has not submitted sees no status line and an editable form.
        assertFalse(screen.findViewById(R.id.tv_status_info).isShown());
        assertTrue(screen.findViewById(R.id.edt_real_name).isEnabled());

        File face = new File(screen.getCacheDir(), "face.jpg");
        AppHost.write(face, AppHost.jpeg(600, 760, 0x8899AA));
        screen.findViewById(R.id.btn_select_id_card_front).performClick();
        pickPhoto(screen, face);
        AppHost.waitFor(() -> VehicleConditionJobTest.served(screen, R.id.img_id_card_front));
        // Read after the preview has loaded, so the compressed file is ready by then.
        File compressed = (File) AppHost.field(screen, "photoFile");

        tapSubmit(screen);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        // A confirm dialog repeats the phone and name before anything is sent.
        assertTrue(message, message.startsWith("请确认当前提交的手机号13800000001的实名信息") && message.contains("姓名: 张建国"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitToast("提交成功，请等待审核");
        // After submission the form locks and the submit button is hidden.
        assertEquals("您的实名认证正在审核中", AppHost.text(screen, R.id.tv_status_info));
        assertFalse(screen.findViewById(R.id.edt_real_name).isEnabled());
        assertFalse(screen.findViewById(R.id.btn_accept_sign).isShown());

        JsonObject held = virtualAuth(0);
        // State 2 goes with the under-review message shown on the screen.
        assertEquals(2, held.get("state").getAsInt());
        JsonObject info = held.getAsJsonObject("authInfo");
        assertEquals("张建国", info.get("realName").getAsString());
        assertEquals("440301198805121234", info.get("idCard").getAsString());
        assertEquals("13800000001", info.get("phone").getAsString());
        // The picture sent is the compressed file, at most 32 KiB, as Base64, not the original
        // photo.
        assertTrue(compressed.length() <= 32 * 1024);
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(compressed.toPath())), info.get("picture").getAsString());
    }

    @Test
    public void theFormNeedsNameIdNumberAndPhotoAndAPassedCheckLocksIt() {
        // With name and ID empty, the checks run name, then ID number, then photo, and each one
        // stops the submit.
        VirtualAuthActivity screen = open("13800000001", "", "");
        tapSubmit(screen);
        assertEquals("请输入真实姓名", AppHost.toast());
        ((EditText) screen.findViewById(R.id.edt_real_name)).setText("张建国");
        tapSubmit(screen);
        assertEquals("请输入身份证号码", AppHost.toast());
        ((EditText) screen.findViewById(R.id.edt_id_card)).setText("440301198805121234");
        tapSubmit(screen);
        assertEquals("请选择人脸正面照片", AppHost.toast());
        // State is still 0 after the refusals: nothing reached the backend.
        assertEquals(0, virtualAuth(0).get("state").getAsInt());

        // A driver whose check has passed sees the form disabled.
        VirtualAuthActivity passed = open("13800000002", "李国强", "440301198203154321");
        assertEquals("您已完成实名认证", AppHost.text(passed, R.id.tv_status_info));
        assertFalse(passed.findViewById(R.id.edt_id_card).isEnabled());
        assertFalse(passed.findViewById(R.id.btn_select_id_card_front).isEnabled());
        assertFalse(passed.findViewById(R.id.btn_accept_sign).isShown());
    }

    @Test
    public void aDriverWithoutCertificatesSeesWhyAndCanLogOut() {
        // login returns the intent of the screen the app routes to; each of these drivers gets the
        // no-certification screen.
        DriverNoCertificationActivity rejected = AppHost.open(AppHost.login("13800000006", "Abc123456"));
        List<String> seen = AppHost.texts(rejected);
        assertTrue(seen.toString(), seen.contains("驾驶证照片模糊，请重新上传清晰的驾驶证正副页") && seen.contains("去修改")
                && seen.contains("您的车主认证审核未通过请及时查看原因，再次申请"));
        Intent web = MePageJobTest.tap(rejected, R.id.btn_submit);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The token follows certificateUrl directly and must be one the backend issued.
        String token = web.getStringExtra("url").substring(ServerUrls.certificateUrl.length());
        assertTrue(Backend.get().state().getAsJsonObject("tokens").has(token));

        rejected.findViewById(R.id.tv_right_operation).performClick();
        // Logging out asks for confirmation in a popup first.
        PopupWindow popup = AppHost.popup();
        assertEquals("您确定要退出登录", ((TextView) popup.getContentView().findViewById(R.id.tv_tishi)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        Intent login = shadowOf(rejected).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(rejected.isFinishing());
        // The default passed is true, so false proves the flag was written as false.
        assertFalse(SpUtils.getBoolean2("is_login", true));

        DriverNoCertificationActivity reviewing = AppHost.open(AppHost.login("13800000005", "Abc123456"));
        // A driver under review sees only the review panel.
        assertTrue(reviewing.findViewById(R.id.ll_under_review).isShown());
        assertFalse(reviewing.findViewById(R.id.ll_no_certification).isShown());
        DriverNoCertificationActivity none = AppHost.open(AppHost.login("13800000004", "Abc123456"));
        // A driver who never applied gets a start button and no reason text.
        assertEquals("去认证", AppHost.text(none, R.id.btn_submit));
        assertFalse(none.findViewById(R.id.tv_reason).isShown());
    }
}
