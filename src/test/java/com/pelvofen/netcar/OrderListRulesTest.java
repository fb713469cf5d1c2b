package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvofen.netcar.activity.ChooseOrderActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.NoticeActivity;
import com.pelvofen.netcar.activity.OrderHistoryActivity;
import com.pelvofen.netcar.activity.QiangdanDetailsActivity;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.helper.GlobalLocationManager;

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
        // The real-time orders have arrived before the pick-up chip is tapped.
        AppHost.waitFor(() -> OrderHallJobTest.addresses(list).contains("福田区购物公园"));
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

        // A tap on the page itself keeps it open; the title bar's back arrow closes it.
        ((ViewGroup) details.findViewById(R.id.fl_base_activity_content)).getChildAt(0).performClick();
        assertFalse(details.isFinishing());
        details.findViewById(R.id.ll_back).performClick();
        assertTrue(details.isFinishing());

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
        FleetCaptainJobTest.upAWhile();
        // The row is found when it is tapped: a second search answer may have bound the rows anew meanwhile.
        View row = null;
        for (View r : AppHost.rows(list)) if (AppHost.text(r, R.id.tv_income).equals("198")) row = r;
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

    /** One row view of the list, bound in turn to the given positions through the list's own adapter, as scrolling reuses it. */
    @SuppressWarnings("unchecked")
    static View reuse(RecyclerView list, int... positions) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The position of the record whose row shows this text. */
    static int at(RecyclerView list, String text) {
        return list.getChildAdapterPosition(AppHost.row(list, text));
    }

    /** A history row handed on to another order shows that order's boarding time and income, not the last one's. */
    @Test
    public void aReusedHistoryRowShowsItsOwnOrder() {
        AppHost.order("1903").addProperty("income", 15);
        MainActivity main = AppHost.main("13800000001");
        OrderHistoryActivity history = AppHost.open(new Intent(main, OrderHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rl_history);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        View row = reuse(list, at(list, "订单编号：1904"), at(list, "订单编号：1903"));
        assertEquals("订单编号：1903", AppHost.text(row, R.id.tv_order_num));
        assertEquals(View.GONE, row.findViewById(R.id.ll_onCar_time).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_income).getVisibility());
        assertEquals("15 元", AppHost.text(row, R.id.tv_income));
    }

    /** A row of the other lists, handed on to the next record, keeps nothing of the record it showed before. */
    @Test
    public void aReusedRowShowsOnlyItsOwnRecord() {
        AppHost.order("2004").remove("startPosition");
        for (JsonElement m : Backend.get().state().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsInt() == 5002) m.getAsJsonObject().addProperty("messageType", 3);
        }
        JsonArray flows = WalletJobTest.account("13800000001").getAsJsonArray("flows");
        String today = LocalDate.now(ZoneOffset.ofHours(8)).toString();
        for (String flow : new String[]{
                "{flowType:10, status:10, orderNo:'9001', bookTime:'T 08:00', finishedTime:'T 08:40', settlementTime:'T 09:00'}",
                "{flowType:10, status:5, orderNo:'9002', remark:'行程进行中，完成后结算'}",
                "{flowType:10, status:5, orderNo:'9003', finishedTime:'T 08:40', expectedInTime:'T 23:00'}",
                "{flowType:15, status:5, title:'待入账奖励'}"}) {
            JsonObject f = JsonParser.parseString(flow.replace("T ", today + " ")).getAsJsonObject();
            f.addProperty("walletType", 10);
            if (!f.has("title")) f.addProperty("title", "订单收入");
            if (!f.has("changeAmount")) f.addProperty("changeAmount", 30);
            f.addProperty("createTime", today + " 00:00:0" + flows.size() % 10);
            flows.add(f);
        }
        MainActivity main = AppHost.main("13800000001");

        // Home tasks: an order on board, unlocked, with no start, after a locked one not yet on board.
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(5)"));
        RecyclerView tasks = HomeJobTest.taskList(main, 0);
        AppHost.waitFor(() -> tasks.getAdapter().getItemCount() == 5);
        View task = reuse(tasks, at(tasks, "2005"), at(tasks, "2004"));
        assertEquals(View.GONE, task.findViewById(R.id.tv_order_estimate_mileage).getVisibility());
        assertTrue(task.findViewById(R.id.btn_transfer).isEnabled());
        assertEquals("指派", AppHost.text(task, R.id.btn_transfer));
        assertEquals("", AppHost.text(task, R.id.tv_star_address));

        // Messages: a type without its own icon shows the default one.
        Activity notice = AppHost.open(new Intent(main, NoticeActivity.class));
        RecyclerView messages = notice.findViewById(R.id.rv_notice);
        AppHost.waitFor(() -> messages.getAdapter().getItemCount() == 5);
        View message = reuse(messages, at(messages, "航班CA1301预计延误30分钟"), at(messages, "您的订单1903已被乘客取消"));
        assertEquals(R.mipmap.tishi, shadowOf(((ImageView) message.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        // Lost goods, the related order: one never boarded after one that was.
        Activity choose = AppHost.open(new Intent(main, ChooseOrderActivity.class));
        RecyclerView orders = LostGoodsJobTest.orderList(choose);
        View order = reuse(orders, at(orders, "订单编号：2004"), at(orders, "订单编号：2006"));
        assertEquals(View.GONE, order.findViewById(R.id.ll_onCar_time).getVisibility());

        // Wallet: an order settled, then one in progress, one waiting for settlement, the settled one again;
        // a settled reward (its time the backend's), then one still waiting.
        Activity wallet = AppHost.open(new Intent(main, MyBalanceActivity.class));
        RecyclerView rv = wallet.findViewById(R.id.rv_balance);
        AppHost.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        View flow = reuse(rv, at(rv, "9001"), at(rv, "9002"));
        assertEquals(View.GONE, flow.findViewById(R.id.tv_order_settlementTime_layout).getVisibility());
        assertEquals("", AppHost.text(flow, R.id.tv_order_bookTime));
        flow = reuse(rv, at(rv, "9001"), at(rv, "9002"), at(rv, "9003"));
        assertEquals(View.VISIBLE, flow.findViewById(R.id.tv_order_process).getVisibility());
        assertEquals("等待结算中……", AppHost.text(flow, R.id.tv_order_process));
        assertEquals("结算状态：", AppHost.text(flow, R.id.tv_order_process_label));
        flow = reuse(rv, at(rv, "9003"), at(rv, "9001"));
        assertEquals(View.GONE, flow.findViewById(R.id.tv_order_expected_in_layout).getVisibility());
        assertEquals(today + " 09:00", AppHost.text(AppHost.row(rv, "早高峰完成5单奖励"), R.id.tv_other_handlerTime));
        flow = reuse(rv, at(rv, "早高峰完成5单奖励"), at(rv, "待入账奖励"));
        assertEquals("", AppHost.text(flow, R.id.tv_other_handlerTime));
        assertEquals("", AppHost.text(flow, R.id.tv_other_reason));

        // Order hall, as the captain's search shows it (no coordinates): a booked order, never opened and without a
        // start, after a real-time one that was opened.
        JsonArray viewed = new JsonArray();
        viewed.add("D1002");
        AppHost.order("3002").add("viewedBy", viewed);
        AppHost.order("3003").remove("startPosition");
        AppHost.drain();
        MainActivity captain = FleetCaptainJobTest.openSearch();
        RecyclerView hall = FleetCaptainJobTest.results(captain);
        AppHost.waitFor(() -> hall.getAdapter().getItemCount() == 8);
        View waiting = reuse(hall, at(hall, "21.5"), at(hall, "142"));
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_seen).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_distance).getVisibility());
        assertEquals("预计36.4公里", AppHost.text(waiting, R.id.tv_distance));
        assertEquals("", AppHost.text(waiting, R.id.tv_star_address));
    }
}
