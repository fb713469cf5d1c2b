package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Job 2, login: two wrong passwords bring the captcha; the right password with the captcha logs in and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Opens the login screen as the launch screen does and waits for the RSA key. */
    static LoginActivity openLogin() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        AppHost.waitFor(() -> keyLoaded(screen));
        return screen;
    }

    private static boolean keyLoaded(LoginActivity screen) {
        try {
            java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("publicKey");
            f.setAccessible(true);
            return f.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the login button as a person does: never twice within the screen's 400 ms click guard. */
    static void tapLogin(LoginActivity login) {
        try {
            Thread.sleep(410);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        login.findViewById(R.id.login_btn).performClick();
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text a person reads on the latest toast (plain, or in the toast's own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        List<String> out = new ArrayList<>();
        collect(t.getView(), out);
        return String.join(" ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits until the latest toast reads the given text. */
    static void waitToast(String text) {
        AppHost.waitFor(() -> text.equals(toast()));
    }

    /** The code of the captcha the backend issued under the key the screen holds. */
    static String captchaCode() {
        JsonObject captchas = Backend.get().state().getAsJsonObject("captchas");
        String key = captchas.keySet().iterator().next();
        return captchas.getAsJsonObject(key).get("code").getAsString();
    }

    @Test
    public void wrongPasswordsBringCaptchaThenLoginIsStoredAndRemembered() {
        LoginActivity login = openLogin();
        View captcha = login.findViewById(R.id.captcha_layout);
        assertFalse(captcha.isShown());
        type(login, R.id.name_et, "13800000001");
        for (int i = 1; i <= 2; i++) {
            type(login, R.id.password_et, "wrong" + i);
            tapLogin(login);
            AppHost.waitFor(() -> ((EditText) login.findViewById(R.id.password_et)).getText().length() == 0);
        }
        waitToast("用户名或者密码错误");
        AppHost.waitFor(() -> captcha.isShown() && ((ImageView) login.findViewById(R.id.captcha_image)).getDrawable() != null);
        assertEquals(2, Backend.get().state().getAsJsonObject("loginFails").get("13800000001").getAsInt());

        login.findViewById(R.id.iv_remember_me).performClick();
        type(login, R.id.password_et, "Abc123456");
        type(login, R.id.captcha_input, captchaCode());
        tapLogin(login);
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        String token = SpUtils.getString2("X-Access-Token");
        assertEquals("D1001", Backend.get().state().getAsJsonObject("tokens").get(token).getAsString());
        assertFalse(Backend.get().state().getAsJsonObject("loginFails").has("13800000001"));
        assertEquals("D1001", SpUtils.getString2("memberId"));
        assertTrue(SpUtils.getBoolean2("is_login", false));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.name_et)).getText().toString());
        assertEquals("Abc123456", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
        assertFalse(again.findViewById(R.id.captcha_layout).isShown());
        assertEquals("", SpUtils.getString2("X-Access-Token"));
    }
}
