/*
 * Checks how the launch screen chooses where to go from the token stored in SpUtils. launch builds
 * and sets up Launch_Activity on its own. With no stored token the next activity is the login
 * screen. With a token from a fresh login it opens the main screen. A token the backend no longer
 * accepts is cleared, and the login screen opens instead.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvofen.netcar.activity.Launch_Activity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1, launch: the stored token decides between the main screen and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * setup() runs the activity through create, start and resume, so its token check starts at
     * once.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(Launch_Activity.class).setup().get();
    }

    @Test
    public void noTokenOpensLogin() {
        Activity next = AppHost.next(launch());
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void liveTokenOpensMainAndRejectedTokenIsCleared() {
        Intent main = AppHost.login("13800000001", "Abc123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login must have stored a token of more than one character.
        String token = SpUtils.getString2("X-Access-Token");
        assertTrue(token.length() > 1);

        Activity launch = launch();
        // The launch screen finishes itself after starting the main screen.
        AppHost.waitFor(launch::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // Calls backend() again and then puts the saved token back. The launch screen must now
        // treat that token as rejected.
        AppHost.backend();
        SpUtils.putString("X-Access-Token", token);
        Activity rejected = launch();
        Intent[] started = new Intent[1];
        // Polls until the rejected launch has started something, keeping the intent in the array
        // for the asserts.
        AppHost.waitFor(() -> (started[0] = shadowOf(rejected).getNextStartedActivity()) != null);
        assertEquals("", SpUtils.getString2("X-Access-Token"));
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
