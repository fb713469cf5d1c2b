/*
 * Drives the login screen end to end under Robolectric against the in-process Backend, whose JSON
 * state the assertions read directly. Before each test, pointAtBackend connects the app to that
 * backend. The two static helpers, tapLogin and captchaCode, are also imported by LoginRulesTest.
 * The single test walks one path: two failed attempts bring up the captcha, then a correct attempt
 * with the remember-me toggle lands on MainActivity with a stored token, and a fresh screen comes
 * back prefilled.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Job 2, login: two wrong passwords bring the captcha; the right password with the captcha logs in and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Taps the login button as a person does: never twice within the screen's 400 ms click guard. */
    static void tapLogin(LoginActivity login) {
        // Waiting 410 ms, just past the 400 ms guard, makes every call count as a real tap even
        // when two calls come back to back.
        AppHost.sleep(410);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The code of the captcha the backend issued under the key the screen holds. */
    static String captchaCode() {
        JsonObject captchas = Backend.get().state().getAsJsonObject("captchas");
        // Takes the first key only, so the result is only certain while the backend holds exactly
        // one captcha; with more keys the pick would follow the key set's order.
        String key = captchas.keySet().iterator().next();
        return captchas.getAsJsonObject(key).get("code").getAsString();
    }

    @Test
    public void wrongPasswordsBringCaptchaThenLoginIsStoredAndRemembered() {
        LoginActivity login = AppHost.openLogin();
        View captcha = login.findViewById(R.id.captcha_layout);
        assertFalse(captcha.isShown());
        AppHost.type(login, R.id.name_et, "13800000001");
        for (int i = 1; i <= 2; i++) {
            AppHost.type(login, R.id.password_et, "wrong" + i);
            tapLogin(login);
            // The password field emptying shows the failure reply was handled before the next
            // attempt types into it.
            AppHost.waitFor(() -> ((EditText) login.findViewById(R.id.password_et)).getText().length() == 0);
        }
        AppHost.waitToast("用户名或者密码错误");
        AppHost.waitFor(() -> captcha.isShown() && ((ImageView) login.findViewById(R.id.captcha_image)).getDrawable() != null);
        // The backend's per-phone failure counter must equal the two attempts made above.
        assertEquals(2, Backend.get().state().getAsJsonObject("loginFails").get("13800000001").getAsInt());

        // Remember-me is switched on before the successful login so the fresh screen at the end
        // comes up with both fields filled.
        login.findViewById(R.id.iv_remember_me).performClick();
        AppHost.type(login, R.id.password_et, "Abc123456");
        AppHost.type(login, R.id.captcha_input, captchaCode());
        tapLogin(login);
        Intent next = AppHost.nextIntent(login);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        String token = SpUtils.getString2("X-Access-Token");
        // The saved token must be a key in the backend's token map pointing to D1001, proving the
        // app stored a token the server actually issued.
        assertEquals("D1001", Backend.get().state().getAsJsonObject("tokens").get(token).getAsString());
        // A successful login removes the phone's failure entry instead of leaving it at zero.
        assertFalse(Backend.get().state().getAsJsonObject("loginFails").has("13800000001"));
        assertEquals("D1001", SpUtils.getString2("memberId"));
        assertTrue(SpUtils.getBoolean2("is_login", false));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.name_et)).getText().toString());
        assertEquals("Abc123456", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
        assertFalse(again.findViewById(R.id.captcha_layout).isShown());
        // Opening a new login screen clears the stored token, while the remembered phone and
        // password stay.
        assertEquals("", SpUtils.getString2("X-Access-Token"));
    }
}
