/*
 * Tests the refusals and side paths of the order screen, reusing DriveOrderJobTest's helpers and
 * its setUp through an instance held in host. Each test logs in as a driver, opens a seeded order
 * and asserts the message shown and that the backend status did not advance; for the route toggle,
 * it asserts the distance follows the device location instead. The last test opens
 * DemoDrivingActivity directly from start and destination extras.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.order;
import static com.pelvofen.netcar.AppHost.popup;
import static com.pelvofen.netcar.AppHost.waitToast;
import static com.pelvofen.netcar.DriveOrderJobTest.confirm;
import static com.pelvofen.netcar.DriveOrderJobTest.open;
import static com.pelvofen.netcar.DriveOrderJobTest.see;
import static com.pelvofen.netcar.DriveOrderJobTest.slide;
import static com.pelvofen.netcar.DriveOrderJobTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.pelvofen.netcar.activity.DemoDrivingActivity;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.activity.VehicleConditionUploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8's rules: the slider's server check, the vehicle-photo code, the phone tail, the fee input, the route toggle. */
@RunWith(RobolectricTestRunner.class)
public class DriveOrderRulesTest {
    private final DriveOrderJobTest host = new DriveOrderJobTest();

    @Before
    public void setUp() {
        host.setUp();
    }

    @Test
    public void sliderIsRefusedTooEarlyAndDisabledOnALockedOrder() {
        AppHost.login("13800000001", "Abc123456");
        // 2006 is booked for tomorrow 09:30: starting now is too early
        NewOrderDetailActivity early = open("2006");
        see(early, "出发去接乘客");
        slide(early);
        waitToast("不允许提前过早开启订单");
        // The refused slide leaves the order at status 5.
        assertEquals(5, status("2006"));

        NewOrderDetailActivity locked = open("2005");
        see(locked, "等待开始");
        // The lock message appears as a toast on opening, before any slide, and the slider is
        // disabled so it cannot be dragged at all.
        assertEquals("该订单已被锁定，请联系车队管理进行处理", ShadowToast.getTextOfLatestToast());
        assertFalse(locked.findViewById(R.id.slide_to_confirm).isEnabled());
    }

    @Test
    public void startingWithoutTodaysVehiclePhotosLeadsToThePhotos() {
        // D1003 has no vehicle photos today
        AppHost.login("13800000003", "Abc123456");
        NewOrderDetailActivity screen = open("2101");
        see(screen, "出发去接乘客");
        slide(screen);
        AppHost.waitFor(() -> popup() != null && popup().isShowing());
        // The vehicle-photo check comes only after the start popup is confirmed; its positive
        // button starts VehicleConditionUploadActivity instead of the service, so the status stays
        // 5.
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog photos = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) photos.findViewById(android.R.id.message)).getText().toString().startsWith("今日还未完成车况拍照打卡"));
        photos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(VehicleConditionUploadActivity.class.getName(), AppHost.nextIntent(screen).getComponent().getClassName());
        assertEquals(5, status("2101"));
    }

    @Test
    public void passengerPhoneTailMustBeTwoMatchingDigits() {
        AppHost.login("13800000001", "Abc123456");
        // 2003 waits for its passenger; phone 13655556666
        NewOrderDetailActivity screen = open("2003");
        see(screen, "开始行程");
        slide(screen);
        confirm("乘客已上车");
        AppHost.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow verify = popup();
        View content = verify.getContentView();
        assertEquals("请输入乘客手机尾号前2位", ((TextView) content.findViewById(R.id.tv_tishi)).getText().toString());
        ((EditText) content.findViewById(R.id.et_digit_1)).setText("6");
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入2位手机尾号", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());
        ((EditText) content.findViewById(R.id.et_digit_2)).setText("1");
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("手机尾号不匹配，请核对后重试", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the order at 15, the step before the passenger boards.
        assertEquals(15, status("2003"));
    }

    @Test
    public void highwayFeeMustBeANonNegativeAmount() {
        AppHost.login("13800000001", "Abc123456");
        // 1901 is a finished pick-up order whose highway fee may be entered
        NewOrderDetailActivity screen = open("1901");
        see(screen, "订单完成");
        assertTrue(AppHost.texts(screen).contains("15.00元"));
        screen.findViewById(R.id.iv_edit_highway_fee).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        EditText input = fee.findViewById(R.id.edt_highway_fee);
        assertEquals("15.00", input.getText().toString());
        // Each pair is an input and the toast it must cause: empty, negative, and a lone point
        // that is no number; after each the dialog stays open for another try.
        String[][] cases = {{"", "请输入高速费金额"}, {"-1", "高速费不能为负数"}, {".", "请输入有效的金额"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            fee.findViewById(R.id.btn_confirm).performClick();
            waitToast(c[1]);
            assertTrue(fee.isShowing());
        }
        // None of the refused inputs reached the backend: customerHighwayFee is still JSON null,
        // even though the dialog opened prefilled with 15.00.
        assertTrue(order("1901").getAsJsonObject("settlement").get("customerHighwayFee").isJsonNull());
    }

    @Test
    public void routeToggleSwitchesToCurrentPositionToStart() {
        AppHost.login("13800000001", "Abc123456");
        NewOrderDetailActivity screen = open("2001");
        see(screen, "27.7公里");
        // the driver is at the civic centre, 26.9 km in a straight line from the airport pick-up
        AMapLocationClient.setDeviceLocation(22.5431, 114.0579);
        AppHost.idle();
        // The first press plans from the current position to the pick-up, 26.9 km from the civic
        // centre, and relabels the button to switch back; the second press restores the 27.7 km
        // order route.
        screen.findViewById(R.id.btn_toggle_route).performClick();
        see(screen, "切换到订单路线");
        see(screen, "26.9公里");
        screen.findViewById(R.id.btn_toggle_route).performClick();
        see(screen, "切换到当前位置→起点");
        see(screen, "27.7公里");
    }

    @Test
    public void demoDrivingPlansTheRouteOfItsExtras() {
        // The extra keys are used as the screen reads them, "starLat" and "starLatLng" for the
        // start; the Activity is only built, not set up, because it serves merely as the Context
        // for the Intent.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), DemoDrivingActivity.class)
                .putExtra("starAddress", "福田区市民中心").putExtra("starLat", "22.5431").putExtra("starLatLng", "114.0579")
                .putExtra("destAddress", "南山区深圳湾公园").putExtra("destLat", "22.5225").putExtra("destLng", "113.936")
                .putExtra("order_id", "2002");
        DemoDrivingActivity screen = AppHost.open(intent);
        see(screen, "直行，行驶12.7公里");
        // showedToast matches any toast shown so far, not only the latest, so a later toast cannot
        // hide this one.
        assertTrue(ShadowToast.showedToast("算路成功"));
    }
}
