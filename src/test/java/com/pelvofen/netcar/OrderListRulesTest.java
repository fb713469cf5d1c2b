package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.OrderHistoryActivity;
import com.pelvofen.netcar.activity.QiangdanDetailsActivity;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The rules the home lists, the order hall, the captain's assignment and the lists' reused rows rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class OrderListRulesTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** The device has no position fix yet (none set, none kept from an earlier run in this process). */
    private static void noFix() {
        AppHost.set(AMapLocationClient.class, null, "device", null);
        AppHost.set(GlobalLocationManager.class, GlobalLocationManager.getInstance(), "position", null);
    }

    /** Lets the app run for a while when nothing visible is expected to change. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppHost.sleep(20);
        }
    }

    @Test
    public void realTimeHallWaitsForAPositionAndLoadsOnALateFix() throws Exception {
        noFix();
        MainActivity main = AppHost.main("13800000001");
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(5)"));
        AppHost.selectTab(main, 1);
        RecyclerView list = OrderHallJobTest.hallList(main);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());

        // Booked orders load without a position, but opening one needs it.
        main.findViewById(R.id.chip_pick_up).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppHost.rows(list).get(0).findViewById(R.id.ll_go_details).performClick();
        assertTrue(AppHost.toasted("未获取位置，请重新点击"));

        // Back on real-time orders, the first fix loads them.
        main.findViewById(R.id.chip_real_time).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        AMapLocationClient.setDeviceLocation(22.5431, 114.0579);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void grabChecksFirstAndATakenOrderSaysSo() {
        MainActivity main = OrderHallJobTest.openHall();
        RecyclerView list = OrderHallJobTest.hallList(main);
        main.findViewById(R.id.chip_pick_up).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2 && OrderHallJobTest.addresses(list).get(0).startsWith("深圳宝安"));
        AppHost.drain();
        AppHost.rows(list).get(0).findViewById(R.id.ll_go_details).performClick();
        QiangdanDetailsActivity details = (QiangdanDetailsActivity) AppHost.next(main);
        AppHost.waitFor(() -> AppHost.texts(details).contains("142.00 元"));

        // Another driver takes the order before this one confirms: the check says no, nothing is locked.
        JsonObject order = AppHost.order("3003");
        order.addProperty("driverId", "D1003");
        order.addProperty("status", 5);
        details.findViewById(R.id.btn_star).performClick();
        PopupWindow confirm = AppHost.popup();
        confirm.getContentView().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertFalse(details.isFinishing());
        assertEquals("立即抢单", ((Button) details.findViewById(R.id.btn_star)).getText().toString());
        assertEquals("D1003", order.get("driverId").getAsString());

        // Opened again, the order says it is taken and cannot be grabbed.
        HomeJobTest.pause();
        AppHost.drain();
        AppHost.rows(list).get(0).findViewById(R.id.ll_go_details).performClick();
        QiangdanDetailsActivity again = (QiangdanDetailsActivity) AppHost.next(main);
        Button grab = again.findViewById(R.id.btn_star);
        AppHost.waitFor(() -> "订单已被抢走".equals(grab.getText().toString()));
        assertFalse(grab.isEnabled());
    }

    @Test
    public void assignNeedsADriverTakesTwoDecimalsAndCanAskTheDriver() {
        MainActivity main = FleetCaptainJobTest.openSearch();
        RecyclerView list = FleetCaptainJobTest.results(main);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 8);
        View row = null;
        for (View r : AppHost.rows(list)) if (AppHost.text(r, R.id.tv_income).equals("198")) row = r;
        FleetCaptainJobTest.upAWhile();
        row.findViewById(R.id.btn_transfer).performClick();
        AlertDialog dialog = FleetCaptainJobTest.picker();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.toasted("请选择您要指派的司机"));
        assertTrue(dialog.isShowing());

        EditText income = dialog.findViewById(R.id.driver_modify_income);
        income.setText("12.345");
        assertEquals("12.34", income.getText().toString());
        income.setText("");

        RecyclerView drivers = dialog.findViewById(R.id.recyclerView);
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("x9");
        assertEquals(0, drivers.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("13800000001");
        AppHost.rows(drivers).get(0).performClick();
        ((Switch) dialog.findViewById(R.id.switchConfirm)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        assertTrue(AppHost.toasted("指派成功，等待[张建国]确认！"));

        // The driver is asked first: the order waits for that driver's answer, at its own income.
        JsonObject order = AppHost.order("3004");
        assertEquals("D1001", order.get("pendingMemberId").getAsString());
        assertTrue(order.get("driverId").isJsonNull());
        assertEquals(0, new java.math.BigDecimal("198").compareTo(order.get("income").getAsBigDecimal()));
    }

    @Test
    public void homeListPagesInBookTimeOrderAndRefreshes() {
        // Twelve more of today's tasks, booked early this morning: 17 in all, two pages.
        JsonArray orders = Backend.get().state().getAsJsonArray("orders");
        String today = LocalDate.now(ZoneOffset.ofHours(8)).toString();
        for (int i = 1; i <= 12; i++) {
            JsonObject o = AppHost.order("2002").deepCopy();
            o.addProperty("id", String.valueOf(4000 + i));
            o.addProperty("bookTime", String.format("%s 00:%02d", today, i));
            o.addProperty("status", 5);
            orders.add(o);
        }
        MainActivity main = AppHost.main("13800000001");
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(17)"));
        RecyclerView today1 = HomeJobTest.taskList(main, 0);
        AppHost.waitFor(() -> today1.getAdapter().getItemCount() == 10);

        // Load-more appends the next page below; the screen stays in book-time order.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) today1.getParent();
        swipe.setLoadingMore(true);
        AppHost.waitFor(() -> today1.getAdapter().getItemCount() == 17);
        List<String> ids = new ArrayList<>();
        for (View r : AppHost.rows(today1)) ids.add(AppHost.text(r, R.id.tv_order_id));
        assertEquals("4001", ids.get(0));
        assertEquals("4010", ids.get(9));
        assertEquals("4011", ids.get(10));
        assertEquals("2005", ids.get(16));

        // Pull-to-refresh reloads page 1 and the counts: a finished task has left.
        AppHost.order("4001").addProperty("status", 25);
        swipe.setRefreshing(true);
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(16)") && today1.getAdapter().getItemCount() == 10);
        assertEquals("4002", AppHost.text(AppHost.rows(today1).get(0), R.id.tv_order_id));
    }

    /** A booked order ahead of its time shows the time left; one past it is late. */
    @Test
    public void lateOnlyOnceTheStartHasPassed() {
        LocalDateTime start = LocalDateTime.of(2026, 12, 15, 10, 0);
        assertEquals("59分", UIUtils.describeTimeDifference(start.minusMinutes(59), start));
        assertEquals("迟到1小时5分", UIUtils.describeTimeDifference(start.plusMinutes(65), start));
    }

    /** A history row handed on to another order shows that order's boarding time and income, not the last one's. */
    @Test
    @SuppressWarnings("unchecked")
    public void aReusedHistoryRowShowsItsOwnOrder() {
        AppHost.order("1903").addProperty("income", 15);
        MainActivity main = AppHost.main("13800000001");
        OrderHistoryActivity history = AppHost.open(new Intent(main, OrderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rl_history);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<HistoryOrderUnit> orders = (List<HistoryOrderUnit>) AppHost.field(history, "orders");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        for (String id : new String[]{"1904", "1903"}) {
            for (int i = 0; i < orders.size(); i++) if (id.equals(orders.get(i).getOrderId())) adapter.bindViewHolder(row, i);
        }
        assertEquals("订单编号：1903", AppHost.text(row.itemView, R.id.tv_order_num));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ll_onCar_time).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_income).getVisibility());
        assertEquals("15 元", AppHost.text(row.itemView, R.id.tv_income));
    }
}
