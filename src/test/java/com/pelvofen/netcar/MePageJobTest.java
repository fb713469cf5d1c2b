/*
 * Checks the Me tab. meTab() logs in, switches to tab index 2, and returns only once both the name
 * and a decimal balance are shown, so later asserts do not race the loading. tap() clicks a view
 * and returns the intent it starts without opening it, which lets one screen be checked against
 * several destinations in turn. The vehicle-condition row opens the record screen when today's
 * check is on record and the upload screen otherwise. Logout clears the saved token and starts
 * login on a cleared task.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvofen.netcar.activity.GoodsReportingActivity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.MyDataActivity;
import com.pelvofen.netcar.activity.VehicleConditionUploadActivity;
import com.pelvofen.netcar.activity.VehicleConditionViewActivity;
import com.pelvofen.netcar.activity.VirtualAuthActivity;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 12, the Me page (MeFragment, tab "我的"): profile, balances, the vehicle-check state, links, logout. */
@RunWith(RobolectricTestRunner.class)
public class MePageJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Logs in, opens the main screen and shows the "我的" tab until the profile is on it. */
    static Activity meTab(String phone, String name) {
        AppHost.drain();
        MainActivity main = AppHost.main(phone);
        AppHost.selectTab(main, 2);
        AppHost.waitFor(() -> name.equals(AppHost.text(main, R.id.tv_name)));
        // A "." in tv_total_amount is taken as the sign that the balance has arrived in its
        // formatted form.
        AppHost.waitFor(() -> AppHost.text(main, R.id.tv_total_amount).contains("."));
        AppHost.drain(); // drops what the main screen started on its own
        return main;
    }

    /** Taps a view (once the last tap's click guard has reset) and returns the screen it starts (not opened). */
    static Intent tap(Activity a, int id) {
        // idle lets the previous tap's click guard reset. drain empties the started-intent queue,
        // so nextIntent returns this tap's screen.
        AppHost.idle();
        AppHost.drain();
        a.findViewById(id).performClick();
        return AppHost.nextIntent(a);
    }

    @Test
    public void meTabShowsProfileAndBalancesAndLeadsToTheOtherScreens() {
        Activity main = meTab("13800000001", "张建国");
        List<String> seen = AppHost.texts(main);
        for (String s : new String[]{"粤B12345", "舒适型 丰田凯美瑞·白色", "106.50", "1268", "2129.50", "1843.50", "200.00", "86.00"}) {
            assertTrue(s + " in " + seen, seen.contains(s));
        }
        // The unread badge shows the unread count as text, 3 for this driver.
        assertEquals("3", AppHost.text(main, R.id.iv_message_has_new));
        AppHost.waitFor(() -> VehicleConditionJobTest.served(main, R.id.iv_head_view));

        // today's vehicle check is on record: the tap opens the record, not the upload
        Intent view = tap(main, R.id.rl_vehicle_condition);
        assertEquals(VehicleConditionViewActivity.class.getName(), view.getComponent().getClassName());
        // The day's record travels to the view screen as the serializable extra
        // "vehicleConditionInfo".
        assertTrue(view.getSerializableExtra("vehicleConditionInfo") != null);

        assertEquals(MyDataActivity.class.getName(), tap(main, R.id.ll_person).getComponent().getClassName());
        assertEquals(GoodsReportingActivity.class.getName(), tap(main, R.id.rl_goods).getComponent().getClassName());
        Intent auth = tap(main, R.id.ll_virtual_auth);
        assertEquals(VirtualAuthActivity.class.getName(), auth.getComponent().getClassName());
        // The auth screen gets the phone, real name and id card number from the loaded profile as
        // string extras.
        assertEquals("13800000001", auth.getStringExtra("phone"));
        assertEquals("张建国", auth.getStringExtra("realName"));
        assertEquals("440301198805121234", auth.getStringExtra("idcard"));

        // Idles first so the click guard lets the logout tap through.
        AppHost.idle();
        main.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly: login must start with NEW_TASK and CLEAR_TASK and no
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
        // Logging out blanks the access token stored under "X-Access-Token".
        assertEquals("", SpUtils.getString2("X-Access-Token"));
    }

    @Test
    public void withoutTodaysCheckOrUnreadMessagesTheBadgeHidesAndTheTapOpensTheUpload() {
        Activity main = meTab("13800000003", "王志强");
        // With no unread messages the badge is not shown at all.
        assertFalse(main.findViewById(R.id.iv_message_has_new).isShown());
        Intent upload = tap(main, R.id.rl_vehicle_condition);
        assertEquals(VehicleConditionUploadActivity.class.getName(), upload.getComponent().getClassName());
    }
}
