/*
 * Checks the login screen's refusals: its own checks, which stop a request from being sent, the
 * captcha rules after repeated failures, and server replies that refuse or redirect a login. Each
 * test opens the screen through AppHost and taps through LoginJobTest.tapLogin, so the click guard
 * is respected. Backend state is read or seeded directly to prove what reached the server.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.openLogin;
import static com.pelvofen.netcar.AppHost.type;
import static com.pelvofen.netcar.AppHost.waitToast;
import static com.pelvofen.netcar.LoginJobTest.captchaCode;
import static com.pelvofen.netcar.LoginJobTest.tapLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvofen.netcar.activity.DriverNoCertificationActivity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The login screen's own checks, the captcha rules and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * Reads the first captcha key, so the test can tell whether a wrong entry caused a new captcha
     * to be issued.
     */
    private static String captchaKey() {
        return Backend.get().state().getAsJsonObject("captchas").keySet().iterator().next();
    }

    @Test
    public void agreementPhoneAndPasswordAreCheckedBeforeSending() {
        LoginActivity login = openLogin();
        type(login, R.id.name_et, "");
        // This click unchecks the agreement box, which therefore starts out checked; the next
        // click checks it again.
        login.findViewById(R.id.ch_box).performClick();
        tapLogin(login);
        waitToast("请勾选服务协议");
        login.findViewById(R.id.ch_box).performClick();
        tapLogin(login);
        waitToast("请输入手机号");
        type(login, R.id.name_et, "13800000001");
        tapLogin(login);
        waitToast("请输入密码");
        // No started activity and an empty token map show that all three refusals happened on the
        // device without a login succeeding.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, Backend.get().state().getAsJsonObject("tokens").size());
    }

    @Test
    public void afterTwoFailuresTheCaptchaIsAskedAtOnceAndAWrongOneIsRenewed() {
        // Both the local count and the backend's count are set to 2, matching two earlier
        // failures, so the screen must ask for the captcha as soon as it opens.
        SpUtils.putInt("login_fail_count", 2);
        Backend.get().state().getAsJsonObject("loginFails").addProperty("13800000001", 2);
        LoginActivity login = openLogin();
        // With no phone number typed, the screen cannot request a captcha and asks for the number
        // first.
        waitToast("请先输入手机号");
        assertTrue(login.findViewById(R.id.captcha_layout).isShown());
        type(login, R.id.name_et, "13800000001");
        // Refreshing after the phone is entered fetches a captcha for that number; the test waits
        // until the image is drawn.
        login.findViewById(R.id.captcha_refresh).performClick();
        ImageView image = login.findViewById(R.id.captcha_image);
        AppHost.waitFor(() -> image.getDrawable() != null);
        Drawable shown = image.getDrawable();
        String first = captchaKey();
        type(login, R.id.password_et, "Abc123456");
        tapLogin(login);
        waitToast("请输入验证码");

        // Prefixing "x" keeps the entry non-empty but always wrong, so the captcha check is
        // reached rather than the empty-input check.
        type(login, R.id.captcha_input, "x" + captchaCode());
        tapLogin(login);
        waitToast("验证码错误");
        // Comparing by reference proves a new image was set, and the key and input checks that
        // follow show a new captcha was issued and the field was cleared.
        AppHost.waitFor(() -> image.getDrawable() != shown);
        assertNotEquals(first, captchaKey());
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.captcha_input)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void frozenAccountIsRefusedAndUncertifiedDriverGoesToCertification() {
        LoginActivity login = openLogin();
        // The test name says this number is frozen: the server refuses it and the screen stays
        // open.
        type(login, R.id.name_et, "13800000007");
        type(login, R.id.password_et, "Abc123456");
        tapLogin(login);
        waitToast("账号已被冻结，请联系客服");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // The same screen is reused, which shows a refusal leaves it usable; the test name
        // describes this number as an uncertified driver, which the app sends to certification,
        // saving the username but no token.
        type(login, R.id.name_et, "13800000004");
        type(login, R.id.password_et, "Abc123456");
        tapLogin(login);
        assertEquals(DriverNoCertificationActivity.class.getName(), AppHost.nextIntent(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("13800000004", SpUtils.getString2("username"));
        assertEquals("", SpUtils.getString2("X-Access-Token"));
    }
}
