package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.ModifyPasswordActivity;
import com.pelvofen.netcar.activity.SettingActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Job 21, settings: voice switch, password change with an SMS code, account deletion; the set-password screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The seeded driver's phone number, also used by ScoreJobTest.
     */
    static final String PHONE = "13800000001";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Logs in and opens a row of the Me tab; returns the screen it starts. */
    static Activity fromMeTab(String phone, int rowId) {
        MainActivity main = AppHost.main(phone);
        // Index 2 is the Me tab whose rows this helper opens.
        AppHost.selectTab(main, 2);
        // isShown requires the view and all of its ancestors to be visible, so a row on a tab that
        // is not visible does not count.
        AppHost.waitFor(() -> main.findViewById(rowId) != null && main.findViewById(rowId).isShown());
        main.findViewById(rowId).performClick();
        // Returns the activity that the row click started, already opened.
        return AppHost.next(main);
    }

    private static View passwordDialog(SettingActivity settings) {
        settings.findViewById(R.id.rl_change_password).performClick();
        // Asserting isShowing guards against picking up a stale dialog from an earlier step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void changePasswordWithSmsCodeLogsOutAndNewPasswordLogsIn() {
        SettingActivity settings = (SettingActivity) fromMeTab(PHONE, R.id.rl_setting);
        assertTrue(AppHost.texts(settings).contains("设置"));

        settings.findViewById(R.id.iv_open_voice).performClick();
        // getBoolean2 defaults to true, so false here proves the click stored the switched-off
        // state.
        assertFalse(SpUtils.getBoolean2("is_voice", true));

        View dialog = passwordDialog(settings);
        dialog.findViewById(R.id.btn_get_sms_code).performClick();
        AppHost.waitToast("验证码已发送");
        // The code button stays disabled after a code has been sent.
        assertFalse(dialog.findViewById(R.id.btn_get_sms_code).isEnabled());
        AppHost.type(dialog, R.id.edt_old_password, "Abc123456");
        AppHost.type(dialog, R.id.edt_new_password, "Xyz987654");
        AppHost.type(dialog, R.id.edt_confirm_password, "Xyz987654");
        // The code is read from what the backend sent to this phone.
        AppHost.type(dialog, R.id.edt_sms_code, AppHost.sms(PHONE));
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitToast("密码修改成功，请重新登录");
        assertEquals("Xyz987654", AppHost.driver(PHONE).get("password").getAsString());

        // Logging out opens the login screen.
        assertEquals(LoginActivity.class, started(settings, LoginActivity.class).getClass());
        // The access token is cleared to an empty string.
        assertEquals("", SpUtils.getString2("X-Access-Token"));

        // Logging in with the new password leads to MainActivity.
        assertEquals(MainActivity.class.getName(), AppHost.login(PHONE, "Xyz987654").getComponent().getClassName());
    }

    @Test
    public void passwordDialogChecksItsInputsAndTheBackendChecksTheCode() {
        SettingActivity settings = (SettingActivity) fromMeTab(PHONE, R.id.rl_setting);
        View dialog = passwordDialog(settings);
        // Each case fills in one more field than the one before, so each expected toast is the
        // first check that fails. For example, "Xy1" has 3 characters, fewer than 6.
        String[][] cases = {
                {"", "", "", "", "请输入原密码"},
                {"Abc123456", "", "", "", "请输入新密码"},
                {"Abc123456", "Xy1", "", "", "新密码长度不能少于6位"},
                {"Abc123456", "Xyz987654", "", "", "请再次输入新密码"},
                {"Abc123456", "Xyz987654", "Xyz987650", "", "两次输入的新密码不一致"},
                {"Abc123456", "Xyz987654", "Xyz987654", "", "请输入验证码"},
                {"Abc123456", "Xyz987654", "Xyz987654", "123", "请输入6位验证码"},
        };
        for (String[] c : cases) {
            AppHost.type(dialog, R.id.edt_old_password, c[0]);
            AppHost.type(dialog, R.id.edt_new_password, c[1]);
            AppHost.type(dialog, R.id.edt_confirm_password, c[2]);
            AppHost.type(dialog, R.id.edt_sms_code, c[3]);
            dialog.findViewById(R.id.btn_confirm).performClick();
            // The toast is read without waiting, which shows these checks run locally before any
            // request is made.
            assertEquals(c[4], AppHost.toast());
        }
        dialog.findViewById(R.id.btn_get_sms_code).performClick();
        AppHost.waitToast("验证码已发送");
        String code = AppHost.sms(PHONE);
        // Picks a code that is guaranteed to differ from the one actually sent.
        AppHost.type(dialog, R.id.edt_sms_code, code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitToast("验证码错误或已过期");
        assertEquals("Abc123456", AppHost.driver(PHONE).get("password").getAsString());
        // After the backend rejects the code, the password is unchanged and the dialog stays open.
        assertTrue(dialog.isShown());

        // With an empty stored username, getting a code fails locally before any request.
        SpUtils.putString("username", "");
        dialog.findViewById(R.id.btn_cancel).performClick();
        dialog = passwordDialog(settings);
        dialog.findViewById(R.id.btn_get_sms_code).performClick();
        assertEquals("获取手机号失败，请重新登录", AppHost.toast());
    }

    @Test
    public void deletingTheAccountNeedsTheExactSentence() {
        SettingActivity settings = (SettingActivity) fromMeTab(PHONE, R.id.rl_setting);
        settings.findViewById(R.id.rl_logoff).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(settings).isEmpty() || dialog.isShowing());
        EditText input = findEdit(dialog.getWindow().getDecorView());
        // This is only a prefix of the required sentence, so it is rejected and the account still
        // exists.
        input.setText("我确认注销账号");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "输入内容不匹配，请重新输入".equals(AppHost.toast()));
        assertNotNull(AppHost.driver(PHONE));

        settings.findViewById(R.id.rl_logoff).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the full sentence, the account is deleted, its tokens are cleared, and the login
        // screen opens.
        findEdit(dialog.getWindow().getDecorView()).setText("我确认注销账号且账号内无待执行订单和余额");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(settings, LoginActivity.class);
        assertTrue(AppHost.toasted("注销成功，即将退出APP"));
        assertNull(AppHost.driver(PHONE));
        assertTrue(Backend.get().state().getAsJsonObject("tokens").keySet().isEmpty());
    }

    /** Waits for the given screen among those started (skipping earlier system intents) and opens it. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so non-matching intents are
            // discarded and later calls don't see them again. found[0] is set only on a match.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return AppHost.open(found[0]);
    }

    /**
     * A depth-first search that returns the first EditText found, or null if there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * The set-password screen (nothing in the app starts it): its input checks, then the reset, whose
     * randomSec is the SMS code sent to the driver's phone.
     */
    @Test
    public void setPasswordScreenChecksAndResets() throws Exception {
        AppHost.login(PHONE, "Abc123456");
        // With a null randomSec, input that passes every local check still fails at the last case.
        ModifyPasswordActivity screen = setPasswordScreen(null);
        assertTrue(AppHost.texts(screen).contains("设置密码"));
        // "Abc12345#" has a digit, an uppercase and a lowercase letter, yet gets the same message,
        // so a symbol also fails that rule.
        String[][] cases = {
                {"", "", "请输入新密码"},
                {"Ab1", "", "密码长度需要大于6位"},
                {"Abc1234567890123456789", "", "密码长度需要小于20位"},
                {"abc123456", "", "密码必须包含数字、大写字母和小写字母"},
                {"Abc12345#", "", "密码必须包含数字、大写字母和小写字母"},
                {"Abc123457", "", "请再次输入新密码"},
                {"Abc123457", "Abc123458", "您两次输入的新密码不一致"},
                {"Abc123457", "Abc123457", "校验信息已失效，请重新获取验证码"},
        };
        for (String[] c : cases) {
            AppHost.type(screen, R.id.et_password, c[0]);
            AppHost.type(screen, R.id.et_again_password, c[1]);
            screen.findViewById(R.id.btn_next).performClick();
            AppHost.waitFor(() -> c[2].equals(AppHost.toast()));
        }
        assertFalse(screen.isFinishing());
        assertEquals("Abc123456", AppHost.driver(PHONE).get("password").getAsString());

        // Requests the forgot-password SMS directly through the API, and the code it sends becomes
        // randomSec.
        assertTrue(ApiClient.getApiService().sendForgetPwdSms(PHONE).execute().isSuccessful());
        ModifyPasswordActivity again = setPasswordScreen(AppHost.sms(PHONE));
        AppHost.type(again, R.id.et_password, "Abc123457");
        AppHost.type(again, R.id.et_again_password, "Abc123457");
        again.findViewById(R.id.btn_next).performClick();
        // On success the screen finishes, and the backend holds the new password.
        AppHost.waitFor(again::isFinishing);
        assertEquals("密码重置成功", AppHost.toast());
        assertEquals("Abc123457", AppHost.driver(PHONE).get("password").getAsString());
    }

    private static ModifyPasswordActivity setPasswordScreen(String randomSec) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class);
        intent.putExtra("randomSec", randomSec);
        return Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
    }
}
