/*
 * Covers password reset from the login screen against AppHost's backend. openFromLogin taps the
 * forgot-password link and returns the code screen. The happy-path test requests an SMS code,
 * reads it back with AppHost.sms, and submits a new password twice. It then checks the hash the
 * backend stored and logs in with the new password. The second test steps through each input check
 * in the order the screen reports them and ends with a code the server rejects.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.type;
import static com.pelvofen.netcar.AppHost.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelvofen.netcar.activity.GetCodeActivity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Job 3, forgot password: SMS code with countdown, new password twice, back to login, the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {
    /**
     * Both tests use this account, and each asserts its stored password afterwards.
     */
    private static final String PHONE = "13800000003";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    private static GetCodeActivity openFromLogin() {
        LoginActivity login = AppHost.openLogin();
        login.findViewById(R.id.forget_password).performClick();
        // The screen started from the login activity must be a GetCodeActivity; the cast fails
        // otherwise.
        return (GetCodeActivity) AppHost.next(login);
    }

    @Test
    public void smsCodeResetsPasswordAndNewPasswordLogsIn() throws Exception {
        GetCodeActivity screen = openFromLogin();
        assertTrue(AppHost.texts(screen).contains("忘记密码"));
        TextView getCode = screen.findViewById(R.id.tv_get_code);
        type(screen, R.id.et_phone, PHONE);
        getCode.performClick();
        waitToast("获取验证码成功");
        // The button's text turns into a seconds countdown such as "60s", and while counting it
        // must not be clickable.
        AppHost.waitFor(() -> getCode.getText().toString().matches("\\d+s"));
        assertTrue(!getCode.isClickable());
        // The code is read back from the backend for this phone, so the test types the one
        // actually issued.
        String code = AppHost.sms(PHONE);

        type(screen, R.id.et_code, code);
        type(screen, R.id.et_password, "New654321");
        type(screen, R.id.et_again_password, "New654321");
        screen.findViewById(R.id.btn_next).performClick();
        // The started intent is taken before waiting for the toast; the screen also finishes
        // itself.
        Intent next = AppHost.nextIntent(screen);
        waitToast("修改成功,请重新登录");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        byte[] md5 = MessageDigest.getInstance("MD5").digest("New654321".getBytes(StandardCharsets.UTF_8));
        // The backend must store the MD5 of the new password as 32 lowercase hex digits.
        // BigInteger(1, md5) treats the digest as positive, and %032x restores leading zeros, so a
        // digest beginning 0x0a still gives "0a…".
        assertEquals(String.format("%032x", new BigInteger(1, md5)), AppHost.driver(PHONE).get("password").getAsString());

        Intent main = AppHost.login(PHONE, "New654321");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void inputChecksAndWrongCodeKeepThePassword() {
        GetCodeActivity screen = openFromLogin();
        screen.findViewById(R.id.tv_get_code).performClick();
        waitToast("请输入注册的手机号");
        type(screen, R.id.et_phone, PHONE);
        screen.findViewById(R.id.btn_next).performClick();
        waitToast("请输入验证码");
        type(screen, R.id.et_code, "000000");
        screen.findViewById(R.id.btn_next).performClick();
        waitToast("新的密码不能为空");
        type(screen, R.id.et_password, "New654321");
        type(screen, R.id.et_again_password, "New654322");
        screen.findViewById(R.id.btn_next).performClick();
        waitToast("二次输入的密码不一致");

        type(screen, R.id.et_again_password, "New654321");
        screen.findViewById(R.id.btn_next).performClick();
        waitToast("验证码错误或已过期");
        // The wrong code leaves the stored password as it was, and no screen is started.
        assertEquals("Abc123456", AppHost.driver(PHONE).get("password").getAsString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
