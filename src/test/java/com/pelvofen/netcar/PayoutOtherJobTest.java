/*
 * Tests the screen where a driver authorizes another person to withdraw from a wallet. takePhoto
 * plays the camera: it takes the output Uri from the chooser's first initial intent and writes an
 * image to the matching file. It then delivers RESULT_OK without data and waits until the upload
 * fills one more of the five photo URLs on the screen's authorization object. The first test fills
 * the form, takes all five photos, requests and enters the SMS code and confirms, then checks the
 * application stored in the backend account and that the wallet then refuses a withdrawal. The
 * second seeds a rejected authorization, checks that the form is prefilled from it and walks the
 * field checks in order, then opens the screen for a driver with no ID number on file.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.toast;
import static com.pelvofen.netcar.WalletJobTest.account;
import static com.pelvofen.netcar.WalletJobTest.dialog;
import static com.pelvofen.netcar.WalletJobTest.openWallet;
import static com.pelvofen.netcar.WalletJobTest.sms;
import static com.pelvofen.netcar.WalletJobTest.wallet;
import static com.pelvofen.netcar.WithdrawJobTest.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.PayoutOtherActivity;
import com.pelvofen.netcar.resp.withdraw.PayoutAuthorization;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Job 19, payout to another person: the last authorization fills the form, five photos, an SMS code, the application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PayoutOtherJobTest {
    /**
     * Used to log in, to read the backend account and to fetch the SMS code sent to this driver.
     */
    static final String DRIVER = "13800000001";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
        // the device has a camera app
        AppHost.installCamera();
    }

    /** Plays the camera chosen in the screen's chooser: writes a photo where the screen asked, answers without data. */
    static void takePhoto(Activity screen) throws Exception {
        // The photo button starts a chooser whose first initial intent is the camera capture
        // carrying EXTRA_OUTPUT.
        Intent asked = AppHost.nextIntent(screen);
        assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
        Parcelable[] initial = asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri output = ((Intent) initial[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app shares its external files dir as "external_files" (res/xml/file_paths.xml)
        AppHost.greyPhoto(new File(screen.getExternalFilesDir(null), output.getPath().substring("/external_files/".length())));
        // The screen's private authorization object is read by reflection, and its photo count is
        // taken before the result so that a newly filled slot can be told apart.
        PayoutAuthorization filled = (PayoutAuthorization) AppHost.field(screen, "authorization");
        int before = photos(filled);
        // Reset so that the success toast waited for below can only come from this upload.
        ShadowToast.reset();
        // The answer carries no data because the photo is already at the EXTRA_OUTPUT location.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        // the uploaded picture has taken its slot before the person moves on to the next one
        AppHost.waitFor(() -> "图片上传成功".equals(toast()) && photos(filled) > before);
    }

    /**
     * Counts how many of the five photo URLs are filled; null and empty both count as not
     * uploaded.
     */
    private static int photos(PayoutAuthorization a) {
        int n = 0;
        for (String url : new String[]{a.getApplierIdCardFront(), a.getApplierIdCardBack(), a.getApplierAuthorization(),
                a.getAgentIdCardFront(), a.getAgentIdCardBack()}) {
            if (url != null && !url.isEmpty()) n++;
        }
        return n;
    }

    @Test
    public void authorizeAnotherPersonWithPhotosAndCode() throws Exception {
        MyBalanceActivity wallet = openWallet(DRIVER);
        selectTab(wallet, 1);
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        dialog().findViewById(R.id.btn_agency_auth).performClick();
        PayoutOtherActivity payout = (PayoutOtherActivity) AppHost.next(wallet);
        // The applicant's ID number appears once the last authorization has loaded into the form.
        AppHost.waitFor(() -> AppHost.texts(payout).contains("440301198805121234"));
        assertTrue(AppHost.texts(payout).containsAll(Arrays.asList("授权他人提现申请", "张建国")));
        // the upload credentials (file/auth) have arrived before the person takes the photos
        AppHost.waitFor(() -> AppHost.field(AppHost.field(payout, "uploader"), "ossClient") != null);

        ((EditText) payout.findViewById(R.id.edt_auth_real_name)).setText("李国强");
        ((EditText) payout.findViewById(R.id.edt_auth_phone)).setText("13800000002");
        ((EditText) payout.findViewById(R.id.edt_auth_id_card)).setText("440301198203154321");
        // One photo per button, in the same order as the five slots that photos counts.
        for (int button : new int[]{R.id.btn_select_id_card_front, R.id.btn_select_id_card_back, R.id.btn_select_auth,
                R.id.btn_select_id_be_card_front, R.id.btn_select_id_be_card_back}) {
            payout.findViewById(button).performClick();
            takePhoto(payout);
        }
        payout.findViewById(R.id.btn_get_code).performClick();
        AppHost.waitFor(() -> "短信验证码已发送，请注意查收".equals(toast()));
        ((EditText) payout.findViewById(R.id.edt_validator_sms_code)).setText(sms(DRIVER, 2));
        payout.findViewById(R.id.btn_commit).performClick();
        // Submitting first asks for confirmation in a dialog, and only its positive button sends
        // the application.
        AlertDialog important = (AlertDialog) dialog();
        assertEquals("确认提交", important.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        important.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the application is accepted, the screen finishes and the wallet screen is started
        // again.
        MyBalanceActivity back = (MyBalanceActivity) AppHost.next(payout);
        assertEquals("申请已提交，请耐心等待审核", toast());
        assertTrue(payout.isFinishing());

        // The stored application must have status 0 and wallet type 20, the agent's name and
        // phone, and an http URL for each of the five photos.
        JsonObject applied = account(DRIVER).getAsJsonObject("payoutAuthorization");
        assertEquals(0, applied.get("status").getAsInt());
        assertEquals(20, applied.get("walletType").getAsInt());
        assertEquals("李国强", applied.get("agentName").getAsString());
        assertEquals("13800000002", applied.get("agentPhone").getAsString());
        for (String photo : new String[]{"applierIdCardFront", "applierIdCardBack", "applierAuthorization", "agentIdCardFront", "agentIdCardBack"}) {
            assertTrue(photo, applied.get(photo).getAsString().startsWith("http"));
        }
        assertTrue(wallet(DRIVER, 20).get("hasPendingAgency").getAsBoolean());

        // the wallet now holds the wallet back until the application is reviewed
        AppHost.waitFor(() -> ((android.view.ViewGroup) back.findViewById(R.id.ll_wallet_tabs)).getChildCount() == 2);
        selectTab(back, 1);
        back.findViewById(R.id.btn_withdraw_cash).performClick();
        // With an application pending, withdrawing is refused with a toast instead of opening the
        // dialog.
        assertEquals("存在代领申请，请等待审核完成", toast());
    }

    @Test
    public void codeChecksAndTheLastAuthorizationDecideTheForm() {
        JsonObject rejected = new JsonObject();
        rejected.addProperty("applierName", "张建国");
        rejected.addProperty("applierIdCard", "440301198805121234");
        rejected.addProperty("agentName", "李国强");
        // Status 2 with a reason seeds a rejected application; the screen must show the reason and
        // prefill the agent's name from it.
        rejected.addProperty("status", 2);
        rejected.addProperty("reason", "授权书照片不清晰");
        rejected.addProperty("walletType", 20);
        account(DRIVER).add("payoutAuthorization", rejected);
        AppHost.login(DRIVER, "Abc123456");
        // Opening the screen directly with a walletType extra skips the wallet path; the same
        // intent is reused later with another wallet type.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), PayoutOtherActivity.class).putExtra("walletType", 20);
        PayoutOtherActivity payout = AppHost.open(launch);
        AppHost.waitFor(() -> AppHost.texts(payout).contains("授权书照片不清晰"));
        assertEquals("李国强", ((EditText) payout.findViewById(R.id.edt_auth_real_name)).getText().toString());

        // Each row fails one later check than the row before: an empty name, a ten-digit phone, a
        // 14-character ID number, then valid fields with no photos; the code request reports the
        // first check that fails.
        String[][] cases = {
                {"", "", "", "被授权人姓名不能为空"},
                {"李国强", "1380000000", "", "被授权人手机号为空"},
                {"李国强", "13800000002", "44030119820315", "被授权人身份证号有误，请详细核对"},
                {"李国强", "13800000002", "440301198203154321", "请上传授权书与授权人的合影图片"},
        };
        for (String[] c : cases) {
            ((EditText) payout.findViewById(R.id.edt_auth_real_name)).setText(c[0]);
            ((EditText) payout.findViewById(R.id.edt_auth_phone)).setText(c[1]);
            ((EditText) payout.findViewById(R.id.edt_auth_id_card)).setText(c[2]);
            payout.findViewById(R.id.btn_get_code).performClick();
            assertEquals(c[3], toast());
        }
        payout.findViewById(R.id.btn_commit).performClick();
        // Committing with the fields and photos incomplete gives a general prompt instead of a
        // single field's message.
        assertEquals("请检查所有资料是否填写完整", toast());

        // without an ID number on file the driver is stopped at once
        AppHost.driver(DRIVER).remove("idCard");
        // Without an ID number on file, the screen for wallet type 10 shows the real-name dialog,
        // puts the contact-your-fleet text in place of the number and disables both the code and
        // commit buttons.
        PayoutOtherActivity locked = AppHost.open(launch.putExtra("walletType", 10));
        AppHost.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains("实名认证提示"));
        assertEquals("请联系车队管理录入身份证号", ((TextView) locked.findViewById(R.id.tv_id_card)).getText().toString());
        assertFalse(locked.findViewById(R.id.btn_commit).isEnabled());
        assertFalse(locked.findViewById(R.id.btn_get_code).isEnabled());
    }
}
