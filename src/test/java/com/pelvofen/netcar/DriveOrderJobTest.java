/*
 * Drives order 2001 through statuses 5, 10, 15, 20 and 25 on NewOrderDetailActivity. Each step
 * starts with slide and is confirmed through a popup, an alert dialog or the passenger's phone
 * tail, and each is checked both on screen and in the backend order status. The static helpers
 * open, see, status, slide and confirm are also used by DriveOrderRulesTest. setUp resets the
 * backend and places the device at the pick-up point, so the route and distance figures follow
 * from that location.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.activity.OrderSettlementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: drive an order in NewOrderDetailActivity, step by step with the slider, to its settlement. */
@RunWith(RobolectricTestRunner.class)
public class DriveOrderJobTest {
    @Before
    public void setUp() {
        // The backend is reset before the location is set, so every test starts from the seeded
        // orders.
        AppHost.backend();
        // the driver stands at the airport, the pick-up point of order 2001
        AMapLocationClient.setDeviceLocation(22.6329, 113.8145);
    }

    /** Opens the order screen with the Intent that its launch (used by the home list) builds. */
    static NewOrderDetailActivity open(String orderId) {
        // A bare Activity, built and set up only to act as the launcher, lets its shadow record
        // the Intent that launch starts; opening that Intent gives the screen the same extras the
        // home list passes.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewOrderDetailActivity.launch(home, false, orderId);
        return AppHost.open(shadowOf(home).getNextStartedActivity());
    }

    static void see(Activity screen, String text) {
        // Only an AssertionError from the wait is caught, and it is rethrown with the screen's
        // texts, so a timeout shows what was displayed instead of just the missing text.
        try {
            AppHost.waitFor(() -> AppHost.texts(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + AppHost.texts(screen));
        }
    }

    static int status(String orderId) {
        // Reads the status the backend stored, so each step is checked on the server and not only
        // on screen.
        return AppHost.order(orderId).get("status").getAsInt();
    }

    /** Drags the slider's thumb from the left end past its right end, as a finger does. */
    static void slide(Activity screen) {
        View slider = screen.findViewById(R.id.slide_to_confirm);
        // All three events share downTime 0 and go from x = 1 to x = 5000 at y = 10; 5000 lies
        // well past the slider's right end, so the thumb reaches the end before the release.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 10, 0));
    }

    /** Waits for the confirmation dialog with the given message and taps its positive button. */
    static void confirm(String message) {
        // Polls until the latest dialog is a showing AppCompat AlertDialog with exactly this
        // message; a dialog of another type or with an earlier message keeps the wait going, so a
        // stale dialog is never clicked.
        AppHost.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing()) return false;
            TextView m = d.findViewById(android.R.id.message);
            return m != null && message.contentEquals(m.getText());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void driveAnOrderFromStartToSettlement() {
        AppHost.login("13800000001", "Abc123456");
        NewOrderDetailActivity screen = open("2001");
        see(screen, "出发去接乘客");
        assertTrue(AppHost.texts(screen).contains("途经点1: 宝安中心"));
        // the route preview: airport -> waypoint -> convention centre, straight legs on the map stand-in
        see(screen, "27.7公里");
        assertTrue(AppHost.texts(screen).containsAll(java.util.Arrays.asList("41分钟", "落地后", "30分钟", "直行，行驶11.5公里", "联系乘客")));
        // calling the passenger opens the dialer with the number
        screen.findViewById(R.id.iv_call_customer).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());

        // 5 -> 10: "start service" is confirmed in a popup
        slide(screen);
        // Starting the service is confirmed in a PopupWindow, not a dialog; start keeps that popup
        // so the later wait can tell the phone-tail popup apart from it.
        AppHost.waitFor(() -> AppHost.popup() != null && AppHost.popup().isShowing());
        PopupWindow start = AppHost.popup();
        assertEquals("您确定开始服务", ((TextView) start.getContentView().findViewById(R.id.tv_tishi)).getText().toString());
        start.getContentView().findViewById(R.id.btn_confirm).performClick();
        see(screen, "等待乘客上车");
        assertEquals(10, status("2001"));
        // live navigation to the pick-up point
        AppHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("DemoGuide") != null);

        // 10 -> 15
        slide(screen);
        see(screen, "开始行程");
        assertEquals(15, status("2001"));

        // 15 -> 20: confirmation, then the passenger's phone tail (13912345678: asks for "56", shows 7 8)
        slide(screen);
        confirm("乘客已上车");
        // The wait requires a popup other than start, since AppHost.popup could still return the
        // earlier one.
        AppHost.waitFor(() -> AppHost.popup() != null && AppHost.popup().isShowing() && AppHost.popup() != start);
        View verify = AppHost.popup().getContentView();
        // For 13912345678 the popup asks for the first two of the last four digits, "5" and "6",
        // and shows the other two; tv_digit_3 holds "7".
        assertEquals("7", ((TextView) verify.findViewById(R.id.tv_digit_3)).getText().toString());
        ((EditText) verify.findViewById(R.id.et_digit_1)).setText("5");
        ((EditText) verify.findViewById(R.id.et_digit_2)).setText("6");
        verify.findViewById(R.id.btn_confirm).performClick();
        see(screen, "到达途经1(宝安中心)");
        assertEquals(20, status("2001"));

        // the waypoint is reached
        slide(screen);
        confirm("到达途经点1(宝安中心)");
        AppHost.waitToast("已到达途经点1");
        see(screen, "途经点1(宝安中心 - 已到达)");
        // Reaching the waypoint sets that waypoint's own "state" to 2 in the backend; the next
        // slide then ends the trip.
        assertEquals(2, AppHost.order("2001").getAsJsonArray("waypoints").get(0).getAsJsonObject().get("state").getAsInt());

        // 20 -> 25: the trip ends, the settlement opens
        see(screen, "结束订单");
        slide(screen);
        confirm("到达目的地，结束订单");
        // AppHost.next returns the activity the order screen started, which must be the settlement
        // screen showing the 158.00 total.
        Activity settlement = AppHost.next(screen);
        assertEquals(OrderSettlementActivity.class, settlement.getClass());
        see(settlement, "158.00");
        assertTrue(AppHost.texts(settlement).contains("行程已结束，订单结算如下"));
        settlement.findViewById(R.id.btn_return).performClick();
        // The return button finishes the settlement screen; the order screen beneath it shows the
        // finished order with the total plus the 元 suffix.
        assertTrue(settlement.isFinishing());
        assertEquals(25, status("2001"));
        see(screen, "订单完成");
        see(screen, "158.00元");

        // the highway fee of the finished pick-up order
        screen.findViewById(R.id.iv_edit_highway_fee).performClick();
        // Entering "15" in the fee dialog is stored by the backend as "15.00" and shown as
        // "15.00元", both with two decimals.
        Dialog fee = ShadowDialog.getLatestDialog();
        ((EditText) fee.findViewById(R.id.edt_highway_fee)).setText("15");
        fee.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitToast("高速费编辑成功");
        assertTrue(AppHost.texts(screen).contains("15.00元"));
        assertEquals("15.00", AppHost.order("2001").getAsJsonObject("settlement").get("customerHighwayFee").getAsString());
    }
}
