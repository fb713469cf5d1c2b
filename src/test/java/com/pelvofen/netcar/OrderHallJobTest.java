/*
 * Checks the grab-order hall on tab index 1. It covers the waiting orders filtered by distance and
 * by the type chips, an order's details screen, and grabbing it through a confirmation popup.
 * hallList() finds the list inside GrabTinFragment, a child fragment of SecondFragment. openHall()
 * sets the device location before login and waits for home's task count before switching tabs.
 * After a grab, the backend must hold the order for the driver, home must count it as a pending
 * task, and the hall must drop it.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.activity.QiangdanDetailsActivity;
import com.pelvofen.netcar.fragment.GrabTinFragment;
import com.pelvofen.netcar.fragment.SecondFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6, order hall: the waiting orders by type chip, an order's details, grab = check then lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class OrderHallJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    static RecyclerView hallList(MainActivity main) {
        SecondFragment second = (SecondFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SecondFragment).findFirst().get();
        return second.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GrabTinFragment)
                .findFirst().get().getView().findViewById(R.id.rl_sending);
    }

    static List<String> addresses(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View r : AppHost.rows(list)) out.add(AppHost.text(r, R.id.tv_star_address));
        return out;
    }

    static View row(RecyclerView list, String startAddress) {
        // Returns the first row whose start address matches, and fails the test if none does.
        for (View r : AppHost.rows(list)) if (startAddress.equals(AppHost.text(r, R.id.tv_star_address))) return r;
        throw new AssertionError("no row " + startAddress);
    }

    /** Opens the main screen on the order hall tab, the device at Shenzhen Civic Centre. */
    static MainActivity openHall() {
        // The location is set before the main screen starts, so the hall's distances and its
        // nearby filter use this position.
        AMapLocationClient.setDeviceLocation(22.5431, 114.0579);
        MainActivity main = AppHost.main("13800000001");
        // Home showing "今日任务(5)" means the first load has finished, and only then is the hall tab
        // selected.
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(5)"));
        AppHost.selectTab(main, 1);
        return main;
    }

    @Test
    public void grabAnOrderFromTheHall() {
        MainActivity main = openHall();
        RecyclerView list = hallList(main);
        // Real-time orders near the driver (the one in Guangzhou is too far), by book time.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows are expected in book-time order: 南山区科技园南区 first, then 福田区购物公园.
        assertEquals(Arrays.asList("南山区科技园南区", "福田区购物公园"), addresses(list));
        View near = row(list, "福田区购物公园");
        assertEquals("实时单", AppHost.text(near, R.id.tv_surplus_time));
        assertTrue(AppHost.text(near, R.id.tv_distance).startsWith("距起点 距离您"));

        // The pick-up chip reloads the list with pick-up orders.
        main.findViewById(R.id.chip_pick_up).performClick();
        // The count stays at 2 after the chip tap, so the wait also checks the first address to be
        // sure the list has reloaded.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2 && addresses(list).get(0).startsWith("深圳宝安"));
        View tomorrow = AppHost.rows(list).get(1);
        assertTrue(AppHost.text(tomorrow, R.id.tv_time).startsWith("明天07:30"));
        assertEquals("198", AppHost.text(tomorrow, R.id.tv_income));

        // The order opens in its details screen.
        AppHost.drain();
        tomorrow.findViewById(R.id.ll_go_details).performClick();
        QiangdanDetailsActivity details = (QiangdanDetailsActivity) AppHost.next(main);
        // The details screen loads after it opens, and "198.00 元" showing is the sign that the
        // data has arrived.
        AppHost.waitFor(() -> AppHost.texts(details).contains("198.00 元"));
        List<String> shown = AppHost.texts(details);
        assertTrue(shown.contains("订单详情"));
        assertTrue(shown.contains("龙岗区大运中心"));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("接机时间：")));

        // Grab: confirm, then the check and the lock.
        details.findViewById(R.id.btn_star).performClick();
        PopupWindow confirm = AppHost.popup();
        assertEquals("请确定是否开始抢单，抢单成功后不允许取消，请谨慎操作！", AppHost.text(confirm.getContentView(), R.id.tv_tishi));
        confirm.getContentView().findViewById(R.id.btn_confirm).performClick();
        // A successful grab finishes the details screen, relabels its button "抢单成功" and starts
        // NewOrderDetailActivity for order 3004.
        AppHost.waitFor(details::isFinishing);
        assertTrue(AppHost.toasted("抢单成功"));
        assertEquals("抢单成功", ((Button) details.findViewById(R.id.btn_star)).getText().toString());
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3004", opened.getStringExtra("orderId"));
        assertEquals("D1001", AppHost.order("3004").get("driverId").getAsString());
        // On the backend, order 3004 now has driver D1001 and status 5.
        assertEquals(5, AppHost.order("3004").get("status").getAsInt());

        // The main screen goes home, where the order is now a pending task; back in the hall it is gone.
        AppHost.waitFor(() -> AppHost.texts(main).contains("待办任务(3)"));
        AppHost.selectTab(main, 1);
        // The hall keeps one pick-up order, the one paying 142.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("142", AppHost.text(AppHost.rows(list).get(0), R.id.tv_income));
    }
}
