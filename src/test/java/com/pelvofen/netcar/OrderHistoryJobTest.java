/*
 * Drives the order-history screen under Robolectric, against the backend that AppHost.backend()
 * sets up before each test. The static helpers are reused by other job tests. They log in and wait
 * for the home stats, select a main-screen tab, find a fragment's inflated view, wait for a newer
 * popup, and read the pull layout's private spinner flags. The first test goes from the Me page
 * into the history list. It checks the row count against the backend's own orders, copies an order
 * number with a touch and opens a row. The second test loads more past the end, refreshes after
 * changing an order, and checks the empty view for another driver.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.activity.OrderHistoryActivity;
import com.pelvofen.netcar.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

/** Job 9, order history: the Me page's past orders, paged, with the order number copied and a row opened. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobTest {
    @Before
    public void pointAtBackend() {
        // Runs before every test so each one starts from the backend AppHost sets up; the paging
        // test calls it again mid-test before logging in a second driver.
        AppHost.backend();
    }

    // ------------------------------------------------------------ helpers shared by the jobs 9-11 and 27 tests

    /** Logs in through the login screen and opens the main screen it starts, once the home stats are shown. */
    static MainActivity main(String phone) {
        AppHost.drain(); // screens an earlier step started are not the login's
        MainActivity main = AppHost.main(phone);
        // Waiting for the home stats label returns a screen whose first load has arrived; tests
        // that need particular task counts wait for them again themselves.
        AppHost.waitFor(() -> AppHost.texts(main).contains("综合评分"));
        return main;
    }

    /** Selects a bottom tab of the main screen as a tap would, and returns that page's view. */
    static View tab(MainActivity main, int position, Class<? extends Fragment> page) {
        AppHost.selectTab(main, position);
        return page(main, page);
    }

    /**
     * Polls the fragment manager until an instance of the page class has a created view, so an
     * attached but not yet inflated fragment is skipped and the returned view is never null; if
     * several match, the last one in manager order wins.
     */
    static View page(MainActivity main, Class<? extends Fragment> page) {
        // A one-element array, because the lambda can only capture an effectively final local.
        Fragment[] found = new Fragment[1];
        AppHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** Waits for a popup window newer than the given one to show, and returns it. */
    static PopupWindow popupAfter(PopupWindow previous) {
        // Comparing by identity means the previous popup still showing does not count; passing
        // null accepts any popup that is showing.
        AppHost.waitFor(() -> {
            PopupWindow p = AppHost.popup();
            return p != null && p != previous && p.isShowing();
        });
        return AppHost.popup();
    }

    /** Whether the pull layout still shows its refresh or load-more spinner. */
    static boolean spinning(SwipeToLoadLayout layout) {
        try {
            // SwipeToLoadLayout keeps both flags private, so they are read by reflection; if the
            // library names them differently the lookup throws and the test fails with an
            // AssertionError instead of reading false.
            java.lang.reflect.Field refreshing = SwipeToLoadLayout.class.getDeclaredField("refreshing");
            java.lang.reflect.Field loadingMore = SwipeToLoadLayout.class.getDeclaredField("loadingMore");
            refreshing.setAccessible(true);
            loadingMore.setAccessible(true);
            // True while either spinner runs, so waiting for false waits out both a refresh and a
            // load-more.
            return refreshing.getBoolean(layout) || loadingMore.getBoolean(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------ tests

    private static int pastOrders(String memberId) {
        // Counts the backend orders assigned to this member with status 25, 50, or 120 and above,
        // which is the set the history list is expected to show.
        int n = 0;
        for (JsonElement e : Backend.get().state().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            int s = o.get("status").getAsInt();
            // driverId is checked for JsonNull first, because getAsString on a JSON null throws.
            if (!o.get("driverId").isJsonNull() && memberId.equals(o.get("driverId").getAsString()) && (s == 25 || s == 50 || s >= 120)) n++;
        }
        return n;
    }

    @Test
    public void mePageHistoryListsPastOrdersCopiesTheNumberAndOpensOne() {
        MainActivity main = main("13800000001");
        // Tab position 2 is the page that MeFragment supplies; its history entry starts the
        // history screen that AppHost.next returns.
        View me = tab(main, 2, MeFragment.class);
        me.findViewById(R.id.rl_history).performClick();
        Activity history = AppHost.next(main);
        RecyclerView list = history.findViewById(R.id.rl_history);
        // The adapter starts empty, so this waits for the first page before any row is looked up.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertTrue(AppHost.texts(history).contains("历史订单"));
        // Equality with pastOrders means an order of another driver, or one in any other status,
        // would make the counts differ.
        assertEquals(pastOrders("D1001"), list.getAdapter().getItemCount());
        View finished = AppHost.row(list, "订单编号：1904");
        assertTrue(AppHost.texts(finished).containsAll(Arrays.asList("实时时间：" + AppHost.order("1904").get("bookTime").getAsString(),
                "已完成", "深圳市民中心", "深圳湾公园", "68.00 元")));
        View cancelled = AppHost.row(list, "订单编号：1903");
        assertTrue(AppHost.texts(cancelled).contains("乘客取消"));
        // A cancelled order keeps its income block INVISIBLE rather than GONE, so the row keeps
        // its layout space.
        assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.ll_income).getVisibility());

        finished = AppHost.row(list, "订单编号：1904");
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is sent and no ACTION_UP follows, so no click fires; the
        // copy and its toast must come from the order number's reaction to the touch itself.
        finished.findViewById(R.id.tv_order_num).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1904", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // A click on the whole row opens NewOrderDetailActivity with the order id passed as the
        // "orderId" extra.
        finished.performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1904", detail.getStringExtra("orderId"));
    }

    @Test
    public void pagingKeepsRowsPastTheEndRefreshReplacesAndNoOrdersShowTheEmptyView() {
        MainActivity main = main("13800000001");
        OrderHistoryActivity history = AppHost.open(new Intent(main, OrderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rl_history);
        // Four rows is this driver's full history.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        SwipeToLoadLayout layout = history.findViewById(R.id.swipeToLoadLayout);

        layout.setLoadingMore(true);
        // A load-more past the last page must end its spinner, keep the four rows and leave the
        // empty view hidden.
        AppHost.waitFor(() -> !spinning(layout));
        assertEquals(View.GONE, history.findViewById(R.id.rl_kong).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());

        // Status 25 turns order 2002 into a past order, so the refresh must show five rows; this
        // shows that the refresh reloads from the backend instead of keeping the old page.
        AppHost.order("2002").addProperty("status", 25);
        layout.setRefreshing(true);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        AppHost.row(list, "订单编号：2002");

        AppHost.backend();
        // The second number logs in a driver with no past orders, so the history screen must show
        // its empty view over an adapter with zero items.
        MainActivity other = main("13800000003");
        OrderHistoryActivity empty = AppHost.open(new Intent(other, OrderHistoryActivity.class));
        AppHost.waitFor(() -> empty.findViewById(R.id.rl_kong).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rl_history)).getAdapter().getItemCount());
    }
}
